/*
 * Lets the user pick a start date, an end date and a step (year, month or day), then returns the
 * dates between them and the chosen bounds to the caller. onCreate reads the launch extras, fills
 * the two date fields and limits which steps can be chosen. Tapping a date field opens a
 * DatePickerDialog; its callback goes through updateDates, which uses dateBeingChanged to decide
 * whether the start or the end value changes. On OK, onClick walks back from the end date to the
 * start date and puts the dates in the result. The current values carry over between launches only
 * through the CURRENTSTARTDATE and CURRENTENDDATE extras the caller sends back.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AnimationDateDialog extends Activity implements View.OnClickListener {

	/**
	 * Dates the user is working with. They start as the values the caller passed back or, failing
	 * that, as the parsed STARTDATE and ENDDATE.
	 */
	private Date currentEndValue;
	private Date currentStartValue;
	/**
	 * Set only when the matching current value was not passed in, and then used as bounds for the
	 * date pickers.
	 */
	private Date startDateValue;
	private Date endDateValue;
	/**
	 * Holds the view id of the field whose picker is open, so updateDates knows which value to
	 * replace.
	 */
	private int dateBeingChanged;
	/**
	 * Stays true only when neither current date was passed in. Cancel sets a cancelled result only
	 * in that case.
	 */
	private boolean initalCall = true;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		//Set theme from saved preferences
		SharedPreferences preferences = getSharedPreferences("PrefsFile",MODE_PRIVATE);
        // The theme must be set before super.onCreate so that it applies to the views inflated
        // below.
        boolean DARK = preferences.getBoolean("DARK", false);
        if (DARK) {
            setTheme(R.style.DialogThemeDark);
        }		
		super.onCreate(savedInstanceState);

		//Set content view
		setContentView(R.layout.animation_date_dialog);
		
		Bundle extras = getIntent().getExtras();
		// Without extras the method stops here, before any click listener is attached.
		if (extras == null) {
			return;
		}
		
		View okButton = findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		View cancelButton = findViewById(R.id.cancel);
		TextView startDate = findViewById(R.id.startdatevalue);
		TextView stopDate = findViewById(R.id.stopdatevalue);
		RadioGroup group = findViewById(R.id.radioGroup);
		
		cancelButton.setOnClickListener(this);
		startDate.setOnClickListener(this);
		stopDate.setOnClickListener(this);
		stopDate.setBackgroundResource(R.drawable.textview_focus_border);
		startDate.setBackgroundResource(R.drawable.textview_focus_border);
		startDate.requestFocus();
		
		long saved = extras.getLong("CURRENTSTARTDATE", 0L);
		// A value of 0 (the default when the key is absent) or 1 counts as not passed.
		if (saved > 1) {
			initalCall = false;
			currentStartValue = new Date(saved);
		}
		saved = extras.getLong("CURRENTENDDATE", 0L);
		if (saved > 1) {
			initalCall = false;
			currentEndValue = new Date(saved);
		}
		
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);

        Calendar c = Calendar.getInstance();
        // Yesterday, formatted as yyyy-MM-dd, is the fallback when STARTDATE or ENDDATE is
        // missing.
        c.add(Calendar.DAY_OF_MONTH, -1);
        String defaultDate = sdf.format(c.getTime());

        String startDateString = extras.getString("STARTDATE", defaultDate);
        String endDateString = extras.getString("ENDDATE", defaultDate);
        char interval = extras.getChar("INTERVAL", 'Y');
        

        try {
        	//Use current value if present, otherwise the passed date value (yesterday by default)
        	if (currentStartValue != null) {
                // The fields show the device's short date format, while the extras and the result
                // use yyyy-MM-dd.
                startDate.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(currentStartValue));
        	} else {
                startDateValue = sdf.parse(startDateString);
                currentStartValue = startDateValue;
                startDate.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(startDateValue));
        	}
        	
        	//Use current value if present, otherwise the passed date value (yesterday by default)
        	if (currentEndValue != null) {
                stopDate.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(currentEndValue));
        	} else {
                endDateValue = sdf.parse(endDateString);
                currentEndValue = endDateValue;
                stopDate.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(endDateValue));
        	}
        	
        	// The interval sets the finest step on offer. 'Y' or any unknown char allows only
        	// years, 'M' allows years and months, and 'D' leaves all three enabled with days
        	// selected.
        	switch (interval) {
        	default:
        		findViewById(R.id.dayinterval).setEnabled(false);
            	findViewById(R.id.monthinterval).setEnabled(false);
            	group.check(R.id.yearinterval);
            	break;
        	case 'M':
        		group.check(R.id.monthinterval);
        		findViewById(R.id.dayinterval).setEnabled(false);
        		break;
        	case 'D':
        		group.check(R.id.dayinterval);
        		break;
        	}
        	
        } catch (Exception e) {
        	
        }

	}

	@Override
	public void onClick(View v) {
		
		Calendar cd = Calendar.getInstance();
		OnDateSetListener listener;
		
		switch (v.getId()) {
		case R.id.cancel:
			if (initalCall) {
				setResult(Activity.RESULT_CANCELED, new Intent());
			}
			finish();
			break;
		case R.id.ok:
			
			// onCreate sets both current values whenever parsing succeeds, so these fallbacks
			// matter only if a value is still null.
			if (currentStartValue == null) {
				currentStartValue = startDateValue;
			}
			if (currentEndValue == null) {
				currentEndValue = endDateValue;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			ArrayList<String> dateStringArray = new ArrayList<String>();
			Intent resultIntent = new Intent();
			// Holds a Calendar field constant used as the step. Year is kept if the checked id
			// matches none of the cases.
			int increment = Calendar.YEAR;
			RadioGroup group = findViewById(R.id.radioGroup);
			
			//See what the interval was
			switch (group.getCheckedRadioButtonId()) {
			case R.id.yearinterval:
				increment = Calendar.YEAR;
				break;
			case R.id.monthinterval:
				increment = Calendar.MONTH;
				break;
			case R.id.dayinterval:
				increment = Calendar.DAY_OF_MONTH;
				break;
			}
			
			//Set up for last tile date
			cd.setTime(currentEndValue);
			// The loop always adds the end date, then steps back one unit and keeps adding while
			// the date is still after the start. Take a start on day 1 and an end on day 3 of one
			// month, at the same time of day, with a day step: it adds day 3 and day 2, then stops
			// at day 1 because an equal date is not after the start.
			Date newDate = cd.getTime();
			
			//Make the list of tiles to look at
			do {
	    	
				//Add to start of list for an inverted order
				dateStringArray.add(0,sdf.format(newDate));
				// Inserting at index 0 while stepping backward leaves the list in oldest-first
				// order.
				cd.add(increment, -1);
		    	
				//Get new date for loop comparison
				newDate = cd.getTime();
			} while (newDate.after(currentStartValue));
			
			//Add stuff and return
			Bundle bundle = new Bundle();

			bundle.putStringArrayList("DATES", dateStringArray);
			// The bounds go back as epoch millis, so the caller can send them in again as
			// CURRENTSTARTDATE and CURRENTENDDATE to restore this state.
			bundle.putLong("CURRENTSTARTDATE", currentStartValue.getTime());
			bundle.putLong("CURRENTENDDATE", currentEndValue.getTime());
			
			resultIntent.putExtras(bundle);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
			break;
		case R.id.startdatevalue:
		case R.id.stopdatevalue:
			// Calendar.set changes only the year, month and day, so a picked date keeps the
			// current time of day rather than midnight.
			listener = new OnDateSetListener() {
				// when dialog box is closed, below method will be called.
				public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
					
					Calendar cd = Calendar.getInstance();
					cd.set(selectedYear, selectedMonth, selectedDay);
					updateDates(cd);
				}
			};
			
			// Get end of available date - today, and set as max
			cd = Calendar.getInstance();
			// The dialog opens at today; the date shown is replaced further down once the range is
			// set.
			DatePickerDialog dpDialog = new DatePickerDialog(this, listener, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
			
			//Get the datepicker to allow the minimum data to be set
			try {
			    Field pickerField = dpDialog.getClass().getDeclaredField("mDatePicker");
			    pickerField.setAccessible(true);
			} catch (Exception e) {}
			
			//Get start of data
			if (startDateValue != null) {
				// The lower bound is the passed start date. For the end field it is replaced by
				// the current start, so the end cannot come before it.
				dpDialog.getDatePicker().setMinDate(startDateValue.getTime());
			}
			//Get start of stop data depending on start
			if ((v.getId() == R.id.stopdatevalue) && currentStartValue != null) {
				dpDialog.getDatePicker().setMinDate(currentStartValue.getTime());
			}
			//Get end of data value
			if (endDateValue != null) {
				// The upper bound is the passed end date, or now when none was parsed.
				dpDialog.getDatePicker().setMaxDate(endDateValue.getTime());
			} else {
				dpDialog.getDatePicker().setMaxDate(cd.getTimeInMillis());
			}
			
			//Start the picker at the date being changed
			if(v.getId() == R.id.startdatevalue) {
				// Recorded before show so that the picker callback updates the right field.
				dateBeingChanged = R.id.startdatevalue;
				if(currentStartValue != null) {
					cd.setTimeInMillis(currentStartValue.getTime());
				} else {
					cd.setTimeInMillis(startDateValue.getTime());
				}
			} else {
				dateBeingChanged = R.id.stopdatevalue;
				if(currentEndValue != null) {
					cd.setTimeInMillis(currentEndValue.getTime());					
				} else {
					cd.setTimeInMillis(endDateValue.getTime());
				}
			}
			
			dpDialog.getDatePicker().updateDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
			dpDialog.show();
				
			break;
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		

		if (resultCode == Activity.RESULT_OK && data != null) {
			
			// A Calendar returned by another activity under DATE is applied to whichever field
			// dateBeingChanged names.
			Calendar cd = (Calendar) data.getSerializableExtra("DATE");
			updateDates(cd);
			
		} 
		
	}

	private void updateDates(Calendar cd) {
		// An id that matches neither field changes nothing; dateBeingChanged stays 0 until a field
		// is tapped.
		switch (dateBeingChanged) {
		case R.id.startdatevalue:
		
			currentStartValue = cd.getTime();
			View view = findViewById(R.id.startdatevalue);
			((TextView) view).setText(DateFormat.getDateInstance(DateFormat.SHORT).format(currentStartValue));
			break;
		case R.id.stopdatevalue:
			currentEndValue = cd.getTime();
			view = findViewById(R.id.stopdatevalue);
			((TextView) view).setText(DateFormat.getDateInstance(DateFormat.SHORT).format(currentEndValue));
			break;
		}
	}

}
