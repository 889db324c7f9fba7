package com.evdevan.apptfleet.utils;

import android.app.Activity;
import android.widget.EditText;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

/**
 * Esta classe é responsavel por mostrar os Seletores de Data e Hora para capturar a data e hora selecionada pelo usuário.
 *
 */
public class DateTimePickerUtil implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    private Activity activity;
    private EditText editTextDataSelecionada;
    private Calendar calendarDataAgendamento;
    private boolean showTimePicker = true;
    private String titulo;

    /**
     * One instance exists per picker session and holds the chosen date until the pickers finish.
     */
    private DateTimePickerUtil(Activity activity, String titulo, EditText editTextDataSelecionada) {
        this.activity = activity;
        this.editTextDataSelecionada = editTextDataSelecionada;
        this.titulo = titulo;
    }

    /*
        Forma estatica para exibir o Seletor de Data e Hora.
     */
    public static void show(Activity activity, String titulo, EditText editText) {
        DateTimePickerUtil dateTimePickerUtil = new DateTimePickerUtil(activity, titulo, editText);
        dateTimePickerUtil.show();
    }

    /*
        Forma estatica para exibir o Seletor de Data e Hora.
     */
    public static void show(Activity activity, String titulo, EditText editText, Calendar dataAtual) {
        DateTimePickerUtil dateTimePickerUtil = new DateTimePickerUtil(activity, titulo, editText);
        dateTimePickerUtil.show(dataAtual);
    }

    /*
            Forma estatica para exibir o Seletor de Data e Hora.
         */
    public static void show(Activity activity, String titulo, EditText editText, Calendar dataAtual, boolean showTimePicker) {
        DateTimePickerUtil dateTimePickerUtil = new DateTimePickerUtil(activity, titulo, editText);
        dateTimePickerUtil.show(dataAtual, showTimePicker);
    }

    /*
       Exibe o Seletor de Data e Hora.
     */
    private void show(Calendar dataAtual, boolean showTimePicker) {
        // The calendar starts at the current moment. Its time of day is kept when the date is set,
        // and onDateSet relies on that.
        calendarDataAgendamento = Calendar.getInstance();
        if (dataAtual != null) {
            // Opens on today's date and uses dataAtual as the earliest selectable date. With no
            // date given, today is the minimum.
            showDatePicker(calendarDataAgendamento, dataAtual);
        } else {
            showDatePicker(calendarDataAgendamento);
        }
        // It is enough to set this after the dialog is shown, because it is only read in onDateSet
        // once the user picks a date.
        this.showTimePicker = showTimePicker;
    }

    /*
        Exibe o Seletor de Data e Hora.
     */
    private void show(Calendar dataAtual) {
        calendarDataAgendamento = Calendar.getInstance();
        if (dataAtual != null) {
            showDatePicker(calendarDataAgendamento, dataAtual);
        } else {
            showDatePicker(calendarDataAgendamento);
        }
    }

    /*
        Exibe o Seletor de Data e Hora.
     */
    private void show() {
        show(null);
    }

    private void showDatePicker(Calendar dataAtual) {
        showDatePicker(dataAtual, dataAtual);
    }

    private void showDatePicker(Calendar dataAtual, Calendar dataMinima) {
        //Exibe a seleção da data
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                DateTimePickerUtil.this,
                dataAtual.get(Calendar.YEAR),
                dataAtual.get(Calendar.MONTH),
                dataAtual.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setTitle(titulo);
        dpd.setMinDate(dataMinima);
        dpd.show(activity.getFragmentManager(), "Datepickerdialog");

    }

    /**
     * Método chamado pelo sistema quando o somente a data é alterada.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based like Calendar.MONTH. Hour, minute and second still hold the
        // values from when show was called.
        this.calendarDataAgendamento.set(year, monthOfYear, dayOfMonth);

        if (showTimePicker) {
            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    DateTimePickerUtil.this,
                    calendarDataAgendamento.get(Calendar.HOUR_OF_DAY),
                    calendarDataAgendamento.get(Calendar.MINUTE),
                    calendarDataAgendamento.get(Calendar.SECOND),
                    true
            );
            tpd.setTitle(titulo);
            tpd.show(activity.getFragmentManager(), "Timepickerdialog");

            // A future date allows any time. For today, the earliest time is the moment the picker
            // was opened.
            if (calendarDataAgendamento.after(Calendar.getInstance())) {
                tpd.setMinTime(0, 0, 0);
            } else {
                tpd.setMinTime(
                        calendarDataAgendamento.get(Calendar.HOUR_OF_DAY),
                        calendarDataAgendamento.get(Calendar.MINUTE),
                        calendarDataAgendamento.get(Calendar.SECOND)
                );
            }
        } else {
            // Without the time picker only the date is written, as dd/MM/yyyy.
            editTextDataSelecionada.setText(FormatterUtil.data("dd/MM/yyyy", calendarDataAgendamento));
        }
    }

    /**
     * Método chamado pelo sistema quando o somente a hora é alterada.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        this.calendarDataAgendamento.set(Calendar.HOUR_OF_DAY, hourOfDay);
        this.calendarDataAgendamento.set(Calendar.MINUTE, minute);
        this.calendarDataAgendamento.set(Calendar.SECOND, second);

        // Written as dd/MM/yyyy HH:mm, so the seconds are dropped from the text.
        editTextDataSelecionada.setText(FormatterUtil.data(this.calendarDataAgendamento));
    }

}
