/*
 * Holds one calendar booking as MyAdapter uses it: its date, the text shown in the row, the
 * patient's first and last names, the booking and doctor ids, the video token and the patient
 * email. Every field is set once in the constructor and afterwards only read through getters, so
 * an event changes only by building a new one.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.calendarUtils;

import java.util.Date;

public class Event {
    /**
     * MyAdapter compares this with the current time to decide whether the chat and video actions
     * appear.
     */
    private Date date;
    private String events;
    private String bookingPatientFname;
    private String bookingPatientLname;
    private String bookingId;
    private String doctorId;
    private String videoToken;
    private String PatientEmail;

    public Event(Date date, String events, String bookingPatientFname,
                 String bookingPatientLname, String bookingId, String doctorId, String videoToken, String patientEmail) {
        this.date = date;
        this.events = events;
        this.bookingPatientFname = bookingPatientFname;
        this.bookingPatientLname = bookingPatientLname;
        this.bookingId = bookingId;
        this.doctorId = doctorId;
        this.videoToken = videoToken;
        this.PatientEmail = patientEmail;
    }

    public Date getDate() {
        return date;
    }

    public String getEvents() {
        return events;
    }

    public String getBookingPatientFname() {
        return bookingPatientFname;
    }

    public String getBookingPatientLname() {
        return bookingPatientLname;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getVideoToken() {
        return videoToken;
    }

    public String getPatientEmail() {
        return PatientEmail;
    }
}
