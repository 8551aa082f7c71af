// Stand-in for the host's value converters: DateConverter turns a Date, a date text or a time in millis into a Date.
package kd.bos.dataentity.entity;

import java.util.Date;

import standin.Values;

public class ObjectConverter {
    public static class DateConverter {
        public Date convert(Object value) {
            return Values.toDate(value);
        }
    }
}
