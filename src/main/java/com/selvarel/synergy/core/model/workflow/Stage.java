/*
 * Describes one workflow stage: name and caption, the role with its level and captions, who
 * rejected it and when, and three lists of Actor objects for person actors, role actors and
 * persons who remarked. The lists are final and created empty in the constructor, with getters but
 * no setters, so callers fill them through the returned live lists. The caption fields for those
 * lists are stored apart from them.
 */
package com.selvarel.synergy.core.model.workflow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Stage {
    private Integer role;

    private String name;

    private String caption;

    /**
     * Null until set; nothing here ties it to rejectedOn.
     */
    private Actor rejectedBy;

    private String roleCaption;

    private Integer roleLevel;

    private String roleLevelCaption;

    private String personActorCaption;

    private String personRemarkedCaption;

    /**
     * Kept as a Date, while an Actor keeps its own action date as text; the two are never synced.
     */
    private Date rejectedOn;

    public String getCaption() {
        return this.caption;
    }

    public String getName() {
        return this.name;
    }

    public String getPersonActorCaption() {
        return this.personActorCaption;
    }

    /**
     * Returns the live list, so changes by the caller change this stage.
     */
    public List<Actor> getPersonActors() {
        return this.personActors;
    }

    public List<Actor> getPersonRemarked() {
        return this.personRemarked;
    }

    public String getPersonRemarkedCaption() {
        return this.personRemarkedCaption;
    }

    public Actor getRejectedBy() {
        return this.rejectedBy;
    }

    public Date getRejectedOn() {
        return this.rejectedOn;
    }

    public Integer getRole() {
        return this.role;
    }

    public List<Actor> getRoleActors() {
        return this.roleActors;
    }

    public String getRoleCaption() {
        return this.roleCaption;
    }

    public Integer getRoleLevel() {
        return this.roleLevel;
    }

    public String getRoleLevelCaption() {
        return this.roleLevelCaption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonActorCaption(String personActorCaption) {
        this.personActorCaption = personActorCaption;
    }

    public void setPersonRemarkedCaption(String personRemarkedCaption) {
        this.personRemarkedCaption = personRemarkedCaption;
    }

    public void setRejectedBy(Actor rejectedBy) {
        this.rejectedBy = rejectedBy;
    }

    public void setRejectedOn(Date rejectedOn) {
        this.rejectedOn = rejectedOn;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public void setRoleCaption(String roleCaption) {
        this.roleCaption = roleCaption;
    }

    public void setRoleLevel(Integer roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelCaption(String roleLevelCaption) {
        this.roleLevelCaption = roleLevelCaption;
    }

    private final List<Actor> personActors;

    private final List<Actor> roleActors;

    private final List<Actor> personRemarked;

    /**
     * All three actor lists start empty; every other field starts null.
     */
    public Stage() {
        this.personActors = new ArrayList<Actor>();
        this.roleActors = new ArrayList<Actor>();
        this.personRemarked = new ArrayList<Actor>();
    }
}
