/*
 * Describes one actor in a workflow by person id, caption, name and action date, all reference or
 * boxed fields that stay null until their setters run.
 */
package com.selvarel.synergy.core.model.workflow;

public class Actor {
    private Integer personId;

    private String caption;

    private String name;

    /**
     * Setting name and actionDate to null repeats the field defaults; personId and caption also
     * start null.
     */
    public Actor() {
        this.name = null;
        this.actionDate = null;
    }

    public String getActionDate() {
        return this.actionDate;
    }

    public String getCaption() {
        return this.caption;
    }

    public String getName() {
        return this.name;
    }

    public Integer getPersonId() {
        return this.personId;
    }

    /**
     * The action date is kept as text in whatever form the setter gets; nothing here parses or
     * checks it.
     */
    private String actionDate;

    public void setActionDate(String actionDate) {
        this.actionDate = actionDate;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonId(Integer personId) {
        this.personId = personId;
    }
}
