package mosaicserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data: tab-separated files under mosaicserver/ on the classpath, a header line naming the columns,
 * then one record a line. Lines starting with # are comments.
 */
public final class Data {

    private Data() {
    }

    public static List<Map<String, String>> rows(String file) {
        InputStream in = Data.class.getResourceAsStream("/mosaicserver/" + file);
        if (in == null) {
            throw new IllegalArgumentException("no data file " + file);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String[] header = null;
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split("\t", -1);
                if (header == null) {
                    header = cells;
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < header.length; i++) {
                    row.put(header[i], i < cells.length ? cells[i] : "");
                }
                rows.add(row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }

    /** The rows whose column has the value. */
    public static List<Map<String, String>> where(List<Map<String, String>> rows, String column, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (value != null && value.equals(row.get(column))) {
                out.add(row);
            }
        }
        return out;
    }
}
