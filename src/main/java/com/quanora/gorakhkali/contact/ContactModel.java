/*
 * A plain data holder with a no-argument constructor and a setter for every field, so it can be
 * filled all at once or one property at a time.
 */
package com.quanora.gorakhkali.contact;

/**
 * A school contact; order is its 1-based position in the server's list.
 */
public class ContactModel {
    private String id;
    private String name;
    private String designation;
    private String contact;
    private String email;
    private String image;
    /**
     * Stays 0 when the empty constructor is used, which is outside the 1-based range until
     * setOrder is called.
     */
    private int order;

    public ContactModel() {
    }

    /**
     * Six string parameters come in a row, so their order must match exactly. The last argument is
     * the position, for example 1 for the first contact the server lists.
     */
    public ContactModel(String id, String name, String designation, String contact, String email, String image, int order) {
        this.id = id;
        this.name = name;
        this.designation = designation;
        this.contact = contact;
        this.email = email;
        this.image = image;
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
