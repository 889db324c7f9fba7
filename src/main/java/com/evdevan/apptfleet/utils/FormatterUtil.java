/*
 * Formatting helpers for masked input, phone numbers, distances and dates. In a mask, '#' marks a
 * character slot and any other character is a literal. unmask strips the characters . - / ( ) :
 * and space. The date overloads use the pattern dd/MM/yyyy HH:mm unless a format is given.
 * Formatting null gives an empty string, and parsing null or a bad string gives null.
 */
package com.evdevan.apptfleet.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class FormatterUtil {

    private static final String FORMATO_DATA_HORA = "dd/MM/yyyy HH:mm";

    /**
     * Example: "(11) 9876-5432" becomes "1198765432". Letters and other symbols are kept.
     */
    public static String unmask(String mascara) {
        return mascara.replaceAll("[.]", "")
                .replaceAll("[-]", "")
                .replaceAll("[/]", "")
                .replaceAll("[(]", "")
                .replaceAll("[)]", "")
                .replaceAll("[:]", "")
                .replaceAll("[ ]", "");
    }

    /**
     * Returns a watcher that re-masks aEdiText on each change. It only takes effect once it is
     * added to that field as a text change listener.
     */
    public static TextWatcher inserir(final String aMascara, final EditText aEdiText) {

        return new TextWatcher() {
            private boolean atualiza;
            private String antigo = "";

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence ss, int start, int before, int count) {
                String value = FormatterUtil.unmask(ss.toString());
                String mascara = "";
                // setText below triggers this callback again. The flag makes that re-entrant call
                // only record the new unmasked value as antigo and return, which stops endless
                // recursion.
                if (atualiza) {
                    this.antigo = value;
                    atualiza = false;
                    return;
                }

                char ESpaco = '#';
                int i = 0;
                for (char mask : aMascara.toCharArray()) {
                    // Literals are inserted only while the text grows. With mask ##/##, typing 1,
                    // 2, 3 shows "1", then "12/", then "12/3".
                    if (mask != ESpaco && value.length() > this.antigo.length()) {
                        mascara += mask;
                    } else {
                        try {
                            // When the text shrinks, every mask position, literal or not, takes
                            // the next character, so literals are dropped. With mask ##/##,
                            // deleting from "12/34" leaves "123".
                            mascara += value.charAt(i);
                        } catch (Exception e) {
                            // Running out of characters ends the masked text early.
                            break;
                        }
                        i++;
                    }
                }
                atualiza = true;
                aEdiText.setText(mascara);
                // Keeps the cursor at the end after each rewrite.
                aEdiText.setSelection(mascara.length());
            }
        };

    }

    /**
     * Fills each '#' with the next character of the unmasked doc. For example, mask ###.###.###-##
     * with 12345678901 gives 123.456.789-01. Fewer characters than slots throws
     * StringIndexOutOfBoundsException, and extra characters are dropped.
     */
    public static String inserir(String mascara, String doc) {
        int indMascara = 0;
        int indDoc = 0;

        String value = unmask(doc);

        StringBuilder maskedDoc = new StringBuilder();

        char[] caracteresMascara = mascara.toCharArray();

        for (int i = 0; i < caracteresMascara.length; i++) {
            char m = caracteresMascara[i];

            if (m == '#') {
                maskedDoc.append(value.charAt(indDoc++));
            } else {
                maskedDoc.append(mascara.charAt(indMascara));
            }
            indMascara++;
        }

        return maskedDoc.toString();
    }

    public static String telefone(String telefone) {
        // Only a 10-character string is formatted, so 1198765432 becomes (11) 9876-5432. Any other
        // length is returned unchanged.
        return telefone.length() == 10 ? String.format("(%s) %s-%s", telefone.substring(0, 2), telefone.substring(2, 6), telefone.substring(6, 10)) : telefone;
    }

    public static String quilometragem(Long quilometragem) {
        // 12500 gives "12500 km", and null gives "null km".
        return String.format("%d km", quilometragem);
    }

    public static String data(String formato, Date data) {
        if (data != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formato);
            return simpleDateFormat.format(data);
        } else {
            return "";
        }
    }

    /**
     * Null input returns null without parsing. A parse failure prints the stack trace and also
     * returns null, so callers cannot tell the two apart.
     */
    public static Date data(String formato, String data) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formato);
        Date _data = null;
        if (data != null) {
            try {
                _data = simpleDateFormat.parse(data);
            } catch (ParseException e) {
                e.printStackTrace();

                return null;
            }
        }
        return _data;
    }

    public static String data(Date date) {
        return data(FORMATO_DATA_HORA, date);
    }

    public static Date data(String data) {
        return data(FORMATO_DATA_HORA, data);
    }

    public static String data(Calendar data) {
        if (data != null) {
            return data(data.getTime());
        } else {
            return "";
        }
    }

    public static String data(String formato, Calendar data) {
        if (data != null) {
            return data(formato, data.getTime());
        } else {
            return "";
        }
    }


}
