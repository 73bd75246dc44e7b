package com.lanvetec.emojistickers.wastickerapps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * What the data layer's tests do as a user: start the main screen, wait for background work, tap
 * list rows and see which screen was asked for.
 */
class DataUi {

    static MainActivityDp startMain() {
        MainActivityDp main = Robolectric.buildActivity(MainActivityDp.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Runs the main looper while AsyncTasks and Glide work on their own threads, until done. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 seconds, before the assert below fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The row at position, laid out, or its view with id inside it. */
    static View row(RecyclerView list, int position, int id) {
        // Lays the list out as a 1080 px wide screen. Without a layout,
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        View view = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 means the row itself.
        return id == 0 ? view : view.findViewById(id);
    }

    /** Taps the view, lets the ad stand-in fail, and returns the next screen the app started. */
    static Intent tap(View view) {
        view.performClick();
        // Runs the work the click posted before reading which screen was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
