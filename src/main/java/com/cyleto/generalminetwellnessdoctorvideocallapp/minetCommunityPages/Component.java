/*
 * Holds one comment as five mutable strings: the author's first and last name, the date text, the
 * comment text and the profile picture name that ComponentAdapter appends to its picture address.
 * GetAllChats in ListAdapter builds one of these for each JSON entry it reads, and
 * ComponentAdapter reads it back to fill a row.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.minetCommunityPages;

/**
 * Represents a single comment on a community post
 */
public class Component {

    private String fname;
    private String lname;
    private String commentDate;
    private String comment;
    private String profilePic;

    /**
     * The date comes before the comment text, so swapping those two arguments still compiles but
     * puts the text in the date field.
     */
    public Component(String fname, String lname, String commentDate, String comment, String profilePic) {
        this.fname = fname;
        this.lname = lname;
        this.commentDate = commentDate;
        this.comment = comment;
        this.profilePic = profilePic;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

}
