package com.fendavik.constatnts;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Shows a time picker at the given hour and minute and hands the picked time, with the label it
 * was opened for ("Start" or "End"), to its host activity.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

	public interface TimePickedListener {
		public void onTimePicked(Calendar time, String from);
	}

	private int hour, minute;
	private String from;

	public TimePickerFragment() {
	}

	public TimePickerFragment(int hour, int minute, String from, String stamp) {
		this.hour = hour;
		this.minute = minute;
		this.from = from;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new TimePickerDialog(getActivity(), this, hour, minute, false);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, hourOfDay);
		time.set(Calendar.MINUTE, minuteOfHour);
		((TimePickedListener) getActivity()).onTimePicked(time, from);
	}
}
