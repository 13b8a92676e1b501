/*
 * Holds one specialty with its string ids, names, site, label and description, plus two ints:
 * rotationId and hasForm. hasForm is stored as the raw int but read back as a boolean.
 */
package com.ems.jeffcat.model.response;

/**
 * One specialty (rotation) of the learner, as Specialty/GetSpecialityByLearnerId gives it and the cache keeps it.
 * nameSite is the label shown in the drop-down; hasForm is 1 when the specialty keeps a patient log.
 */
public class GetSpecialityByIdData {

    private String id;
    /**
     * rotationId is an int while id is a string, so the two are handled as different types.
     */
    private int rotationId;
    private String name;
    private String title;
    private String description;
    private String organizationId;
    private String site;
    /**
     * nameSite is a separate stored field; it is not built from name and site here.
     */
    private String nameSite;
    /**
     * hasForm defaults to 0, so a specialty never given a value reads as having no form.
     */
    private int hasForm;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRotationId() {
        return rotationId;
    }

    public void setRotationId(int rotationId) {
        this.rotationId = rotationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getNameSite() {
        return nameSite;
    }

    public void setNameSite(String nameSite) {
        this.nameSite = nameSite;
    }

    /**
     * Only exactly 1 gives true; any other value, such as 0, 2 or -1, gives false. The setter
     * takes an int while this getter returns a boolean.
     */
    public boolean getHasForm() {
        return hasForm == 1;
    }

    public void setHasForm(int hasForm) {
        this.hasForm = hasForm;
    }
}
