package com.fennerio.admin.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * EditText that holds a date and opens a picker dialog when pressed, instead of taking typed
 * input.
 */
public class DatePicker extends EditText implements DatePickerDialog.OnDateSetListener {

	protected int year;
	protected int month;
	protected int day;
	/**
	 * Medium date format of the context's locale, used for the text shown.
	 */
	protected java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(getContext());

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
		// Se quita el focus del control para desactivar el modo de entrada de datos
		this.setFocusable(false);

		// Asigna la fecha actual a la caja de texto
		Calendar now = Calendar.getInstance();
		// Starts with today's date so the field is never empty.
		this.setDate(
				now.get(Calendar.YEAR),
				now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH));
	}

	/**
   * Asigna la fecha indicada al control
	 *
	 * @param year Año para la nueva fecha
	 * @param month Mes para la nueva fecha (0 para Enero - 11 para Diciembre)
	 * @param day Día del mes para la nueva fecha
	 * */
	public void setDate(int year, int month, int day) {
		// Guarda los cambios a la fecha establecida
    this.year = year;
    // Months are zero-based here, the same as Calendar and DatePickerDialog.
    this.month = month;
    this.day = day;

		Calendar date = new GregorianCalendar(this.year, this.month, this.day);
    this.setText(dateFormat.format(date.getTime()));
	}

	@Override
	public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
		// Actualiza la fecha del control
		this.setDate(year, month, day);
		this.clearFocus();
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Opens on each ACTION_DOWN, pre-filled with the stored date; repeated taps can open
			// several dialogs.
			new DatePickerDialog(this.getContext(), this, this.year, this.month, this.day).show();
    }
		return super.onTouchEvent(event);
	}
}
