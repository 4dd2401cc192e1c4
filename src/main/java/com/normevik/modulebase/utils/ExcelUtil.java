/*
 * Writes an Excel-readable SpreadsheetML 2003 file as plain UTF-8 text. initExcel creates the
 * workbook with one header row and the closing tags. Each writeObjListToExcel call reads the whole
 * file, cuts off the closing tags, appends one row per bean and writes everything back. The column
 * count of every data row is taken from the header row, so initExcel must run before any append on
 * the same file.
 */
package com.normevik.modulebase.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 导出xls:写成Excel可直接打开的XML表格(SpreadsheetML 2003)
 * initExcel写表头,writeObjListToExcel在表尾追加数据行;列数以表头为准
 */
public class ExcelUtil {
    private static final String TAG = ExcelUtil.class.getName();
    /**
     * This closing marker ends each file that is written, and it is also where new rows are
     * inserted.
     */
    private static final String TABLE_END = "</Table></Worksheet></Workbook>\n";

    /**
     * 新建文件并写入表头(已存在则覆盖)
     */
    public static void initExcel(String fileName, String[] colName, String sheetName) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<?mso-application progid=\"Excel.Sheet\"?>\n")
                .append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" ")
                .append("xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n")
                .append("<Worksheet ss:Name=\"").append(escape(sheetName)).append("\"><Table>\n");
        // A null header writes an empty row; countColumns then finds 0 cells, so later data rows
        // are empty too.
        appendRow(sb, colName, colName == null ? 0 : colName.length);
        sb.append(TABLE_END);
        write(fileName, sb.toString());
    }

    /**
     * 追加数据行
     */
    public static void writeObjListToExcel(List<ProjectBean> objList, String fileName) {
        // A missing file, or a null list, returns without writing anything.
        String content = read(fileName);
        if (content == null || objList == null) {
            return;
        }
        // lastIndexOf finds the final marker; without it the file is left untouched.
        int end = content.lastIndexOf(TABLE_END);
        if (end < 0) {
            L.e(TAG, "not an initExcel file:" + fileName);
            return;
        }
        // Rows are padded or cut to the header width. With 3 header columns, a bean giving 2
        // values gets an empty third cell, and a bean giving 4 loses the fourth.
        int columns = countColumns(content);
        StringBuilder sb = new StringBuilder(content.substring(0, end));
        for (ProjectBean bean : objList) {
            appendRow(sb, bean.toColumns(), columns);
        }
        sb.append(TABLE_END);
        write(fileName, sb.toString());
    }

    /**
     * 表头(第一行)的列数
     */
    private static int countColumns(String content) {
        // The first row is the header, because initExcel writes it first.
        int start = content.indexOf("<Row>");
        int end = content.indexOf("</Row>", start);
        if (start < 0 || end < 0) {
            return 0;
        }
        String row = content.substring(start, end);
        int count = 0;
        // Escaping turns every "<" in a value into "&lt;", so "<Cell>" can only come from the
        // markup.
        for (int i = row.indexOf("<Cell>"); i >= 0; i = row.indexOf("<Cell>", i + 1)) {
            count++;
        }
        return count;
    }

    private static void appendRow(StringBuilder sb, String[] values, int columns) {
        sb.append("<Row>");
        for (int i = 0; i < columns; i++) {
            // Null arrays, missing positions and null values all become empty cells.
            String value = values != null && i < values.length && values[i] != null ? values[i] : "";
            sb.append("<Cell><Data ss:Type=\"String\">").append(escape(value)).append("</Data></Cell>");
        }
        sb.append("</Row>\n");
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        // "&" is replaced first, so the entities added by the later replacements are not escaped
        // again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void write(String fileName, String content) {
        File file = new File(fileName);
        if (file.getParentFile() != null) {
            // The result of mkdirs is not checked; if the directory is still missing, the open
            // below fails and the error is logged.
            file.getParentFile().mkdirs();
        }
        // FileOutputStream without append truncates, so the whole content replaces the file.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            L.e(TAG, "write " + fileName + ":" + e.getMessage());
        }
    }

    private static String read(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length; off counts the bytes actually read, so a
            // short read still decodes only real data.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            L.e(TAG, "read " + fileName + ":" + e.getMessage());
            return null;
        }
    }
}
