package tech.renmeto.battery.cooler.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Temperature unit conversion, and the `top` snapshot that CoolerScanActivity reads below Android N.
 */
public class TempConverter {

    private static final String TAG = "TempConverter";

    /**
     * Columns of one `top` row: PID PR CPU% S #THR VSS RSS PCY UID Name.
     */
    private static final int COLUMNS = 10;

    public static float toFahrenheit(float celsius) {
        return celsius * 9f / 5f + 32f;
    }

    /**
     * Runs `top` once and returns its lines, or an empty list when it can't be run.
     */
    public static List<String> readCpuStats() {
        List<String> lines = new ArrayList<>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("top -n 1");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
        } catch (IOException e) {
            Log.d(TAG, "readCpuStats: " + e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return lines;
    }

    /**
     * Splits the process rows of `top` into its ten columns. A row without a policy (PCY) column
     * gets an empty one, so the UID and name stay at 8 and 9. Header, summary and blank lines are
     * left out.
     */
    public static List<String[]> parseCpuStats(List<String> lines) {
        List<String[]> rows = new ArrayList<>();
        for (String line : lines) {
            String[] cols = line.trim().split("\\s+");
            if (cols.length < COLUMNS - 1 || !cols[0].matches("\\d+")) {
                continue;
            }
            String[] row = new String[COLUMNS];
            if (cols.length == COLUMNS - 1) {
                System.arraycopy(cols, 0, row, 0, 7);
                row[7] = "";
                System.arraycopy(cols, 7, row, 8, 2);
            } else {
                System.arraycopy(cols, 0, row, 0, COLUMNS);
            }
            rows.add(row);
        }
        return rows;
    }
}
