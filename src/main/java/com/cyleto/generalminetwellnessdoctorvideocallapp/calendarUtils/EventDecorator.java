/*
 * Marks a fixed set of calendar days with a coloured dot. MaterialCalendarView asks shouldDecorate
 * for each day and calls decorate on the views of the days that answered true.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.calendarUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * Decorate several days with a dot
 */
public class EventDecorator implements DayViewDecorator {

    private int color;
    private HashSet<CalendarDay> dates;

    public EventDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        // Copying into a HashSet gives constant-time lookups and keeps later changes to the
        // caller's collection out.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The dot has radius 5 in the colour given to the constructor.
        view.addSpan(new DotSpan(5, color));
    }
}
