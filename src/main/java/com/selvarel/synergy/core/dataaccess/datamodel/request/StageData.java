package com.selvarel.synergy.core.dataaccess.datamodel.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * The type Stage data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StageData {
    /**
     * Boxed Integer fields stay null when their key is absent, and NON_NULL then leaves them out
     * on output. The primitive fields in other models behave differently.
     */
    @Key
    private Integer role;
    @Key
    private PersonActorsData personActors;
    @Key
    private String caption;
    /**
     * Nested objects are null when their key is absent. RoleActorsData only starts with an empty
     * results list once this field has been set.
     */
    @Key
    private RoleActorsData roleActors;
    @Key
    private Integer roleLevel;
    @Key
    private PersonRemarkedData personRemarked;
    @Key
    private ActorData rejectedBy;
    @Key
    private String name;
    @Key
    private String roleCaption;
    @Key
    private String roleLevelCaption;
    /**
     * This is kept as the raw string from the response, and no date parsing happens here. The
     * dates in RequestSearchListItemData are typed Object instead.
     */
    @Key
    private String rejectedOn;

    /**
     * Gets caption.
     *
     * @return the caption
     */
    @JsonProperty("Caption")
    public String getCaption() {
        return caption;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    @JsonProperty("Name")
    public String getName() {
        return name;
    }

    /**
     * Gets person actors.
     *
     * @return the person actors
     */
    @JsonProperty("PersonActors")
    public PersonActorsData getPersonActors() {
        return personActors;
    }

    /**
     * Gets person remarked.
     *
     * @return the person remarked
     */
    @JsonProperty("PersonRemarked")
    public PersonRemarkedData getPersonRemarked() {
        return personRemarked;
    }

    /**
     * Gets rejected by.
     *
     * @return the rejected by
     */
    @JsonProperty("RejectedBy")
    public ActorData getRejectedBy() {
        // This returns null when the stage has no "RejectedBy" entry.
        return rejectedBy;
    }

    /**
     * Gets rejected on.
     *
     * @return the rejected on
     */
    @JsonProperty("RejectedOn")
    public String getRejectedOn() {
        return rejectedOn;
    }

    /**
     * Gets role.
     *
     * @return the role
     */
    @JsonProperty("Role")
    public Integer getRole() {
        return role;
    }

    /**
     * Gets role actors.
     *
     * @return the role actors
     */
    @JsonProperty("RoleActors")
    public RoleActorsData getRoleActors() {
        // This returns null when the response had no "RoleActors", so check for null before
        // calling getResults.
        return roleActors;
    }

    /**
     * Gets role caption.
     *
     * @return the role caption
     */
    @JsonProperty("RoleCaption")
    public String getRoleCaption() {
        return roleCaption;
    }

    /**
     * Gets role level.
     *
     * @return the role level
     */
    @JsonProperty("RoleLevel")
    public Integer getRoleLevel() {
        return roleLevel;
    }

    /**
     * Gets role level caption.
     *
     * @return the role level caption
     */
    @JsonProperty("RoleLevelCaption")
    public String getRoleLevelCaption() {
        return roleLevelCaption;
    }

    /**
     * Sets caption.
     *
     * @param caption the caption
     */
    @JsonProperty("Caption")
    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    @JsonProperty("Name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets person actors.
     *
     * @param personActors the person actors
     */
    @JsonProperty("PersonActors")
    public void setPersonActors(PersonActorsData personActors) {
        this.personActors = personActors;
    }

    /**
     * Sets person remarked.
     *
     * @param personRemarked the person remarked
     */
    @JsonProperty("PersonRemarked")
    public void setPersonRemarked(PersonRemarkedData personRemarked) {
        this.personRemarked = personRemarked;
    }

    /**
     * Sets rejected by.
     *
     * @param rejectedBy the rejected by
     */
    @JsonProperty("RejectedBy")
    public void setRejectedBy(ActorData rejectedBy) {
        this.rejectedBy = rejectedBy;
    }

    /**
     * Sets rejected on.
     *
     * @param rejectedOn the rejected on
     */
    @JsonProperty("RejectedOn")
    public void setRejectedOn(String rejectedOn) {
        this.rejectedOn = rejectedOn;
    }

    /**
     * Sets role.
     *
     * @param role the role
     */
    @JsonProperty("Role")
    public void setRole(Integer role) {
        this.role = role;
    }

    /**
     * Sets role actors.
     *
     * @param roleActors the role actors
     */
    @JsonProperty("RoleActors")
    public void setRoleActors(RoleActorsData roleActors) {
        this.roleActors = roleActors;
    }

    /**
     * Sets role caption.
     *
     * @param roleCaption the role caption
     */
    @JsonProperty("RoleCaption")
    public void setRoleCaption(String roleCaption) {
        this.roleCaption = roleCaption;
    }

    /**
     * Sets role level.
     *
     * @param roleLevel the role level
     */
    @JsonProperty("RoleLevel")
    public void setRoleLevel(Integer roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * Sets role level caption.
     *
     * @param roleLevelCaption the role level caption
     */
    @JsonProperty("RoleLevelCaption")
    public void setRoleLevelCaption(String roleLevelCaption) {
        this.roleLevelCaption = roleLevelCaption;
    }

}
