/*
 * Plain holder for the logged-in user's profile. SessionHandler.getUserDetails fills it from
 * stored preferences, and ListAdapterDocChat uses getUserId to tell the user's own chat messages
 * apart. Every field is a String except sessionExpiryDate, and each has one setter and one getter
 * that store and return it unchanged.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages;

import java.util.Date;

public class User {
    /**
     * The fields are package-private, so other classes in loginPages can read and write them
     * without the accessors.
     */
    String username;
    String firstName;
    String lastName;
    String UserDateRegistered;
    String UserProfilePic;
    String UserPackages;
    String UserDateofBirth;
    String UserGender;
    String UserPhone;
    String UserId;
    String UserMarital;
    String Premiums;
    String UserPackageName;
    /**
     * getUserDetails does not fill Status, CartId or sessionExpiryDate, so they stay null on a
     * user it builds.
     */
    String Status;
    String CartId;
    /**
     * SessionHandler keeps its own expiry in preferences and never copies it here.
     */
    Date sessionExpiryDate;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setDateRegistered(String userDateRegistered) {
        UserDateRegistered = userDateRegistered;
    }

    public void setUserProfilePic(String userProfilePic) {
        UserProfilePic = userProfilePic;
    }

    public void setUserPackages(String userPackages) {
        UserPackages = userPackages;
    }

    public void setUserDateofBirth(String userDateofBirth) {
        UserDateofBirth = userDateofBirth;
    }

    public void setUserGender(String userGender) {
        UserGender = userGender;
    }

    /**
     * This setter's name differs from the getter getUserPhone, but both use the UserPhone field.
     */
    public void setUserPhoneNumber(String userPhoneNumber) {
        this.UserPhone = userPhoneNumber;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserMarital(String userMarital) {
        UserMarital = userMarital;
    }

    /**
     * Stored in the field Premiums and read back with getUserPremiums.
     */
    public void setUserPremiums(String premiums) {
        Premiums = premiums;
    }

    public void setUserPackageName(String userPackageName) {
        UserPackageName = userPackageName;
    }

    public void setUserStatus(String Status) {
        this.Status = Status;
    }

    public void setUserCartId(String UserCartId) {
        this.CartId = UserCartId;
    }

    public void setSessionExpiryDate(Date sessionExpiryDate) {
        this.sessionExpiryDate = sessionExpiryDate;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserDateRegistered() {
        return UserDateRegistered;
    }

    public String getUserProfilePic() {
        return UserProfilePic;
    }

    public String getUserPackages() {
        return UserPackages;
    }

    public String getUserDateofBirth() {
        return UserDateofBirth;
    }

    public String getUserGender() {
        return UserGender;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    /**
     * ListAdapterDocChat compares this, ignoring case, with each message's sender id.
     */
    public String getUserId() {
        return UserId;
    }

    public String getUserMarital() {
        return UserMarital;
    }

    public String getUserPremiums() {
        return Premiums;
    }

    public String getUserPackageName() {
        return UserPackageName;
    }

    public String getUserStatus() {
        return Status;
    }

    public String getUserCartId() {
        return CartId;
    }

    public Date getSessionExpiryDate() {
        return sessionExpiryDate;
    }
}
