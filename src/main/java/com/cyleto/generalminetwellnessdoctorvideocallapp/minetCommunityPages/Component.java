package com.cyleto.generalminetwellnessdoctorvideocallapp.minetCommunityPages;

/**
 * Represents a single comment on a community post
 */
public class Component {

    private String tvFnameComment;
    private String tvLnameComment;
    private String PostDateComment;
    private String tvPostComment;
    private String tvPostProfilePic;

    /**
     * Argument order is first name, last name, date, comment text, profile picture. GetAllChats
     * passes its parsed fields in this order.
     */
    public Component(String tvFnameComment, String tvLnameComment, String PostDateComment, String tvPostComment, String tvPostProfilePic) {
        this.tvFnameComment = tvFnameComment;
        this.tvLnameComment = tvLnameComment;
        this.PostDateComment = PostDateComment;
        this.tvPostComment = tvPostComment;
        this.tvPostProfilePic = tvPostProfilePic;
    }

    public String getFname() {
        return tvFnameComment;
    }

    public void setFname(String tvFnameComment) {
        this.tvFnameComment = tvFnameComment;
    }

    public String getLname() {
        return tvLnameComment;
    }

    public void setLname(String tvLnameComment) {
        this.tvLnameComment = tvLnameComment;
    }

    /**
     * The date is kept as the string received and is never parsed here.
     */
    public String getCommentDate() {
        return PostDateComment;
    }

    public void setCommentDate(String PostDateComment) {
        this.PostDateComment = PostDateComment;
    }

    public String getComment() {
        return tvPostComment;
    }

    public void setComment(String tvPostComment) {
        this.tvPostComment = tvPostComment;
    }

    /**
     * The value is appended to the profile picture URL in ComponentAdapter.
     */
    public String getProfilePic() {
        return tvPostProfilePic;
    }

    public void setProfilePic(String tvPostProfilePic) {
        this.tvPostProfilePic = tvPostProfilePic;
    }

}
