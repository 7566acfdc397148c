/*
 * Provides dates, millisecond and nanosecond readings, and a date shifted by an offset.
 */
package app.telemetry;

import java.util.Date;

public interface TimeProvider {
    Date currentDate();

    long currentTimeMillis();

    Date dateAfter(int offset);

    long nanoTime();
}
