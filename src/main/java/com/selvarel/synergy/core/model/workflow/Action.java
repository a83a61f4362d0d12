/*
 * Holds one workflow action as a caption, a name and an ignore flag; each is set and read through
 * plain accessors with no checks, and the flag starts false until setIgnore runs.
 */
package com.selvarel.synergy.core.model.workflow;

public class Action {
    private boolean ignore;

    private String caption;

    public Action() {
    }

    public String getCaption() {
        return this.caption;
    }

    public String getName() {
        return this.name;
    }

    private String name;

    public boolean isIgnore() {
        return this.ignore;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public void setName(String name) {
        this.name = name;
    }
}
