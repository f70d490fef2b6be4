package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Host stand-in: Forge's config file, a working replacement. Plain text: "category {" ... "}",
 * "# comment" lines, typed keys ("B:name=true", "I:", "D:", "S:"; lists "S:name <" ... ">"). Getters
 * add missing keys with their default and clamp numbers; hasChanged() tells of added keys or changed
 * values since load().
 */
public class Configuration {

    private final File file;
    /**
     * Categories and keys stay in first-seen order when saved, whereas Forge's config sorts both
     * by name.
     */
    private final Map<String, Map<String, Property>> categories = new LinkedHashMap<String, Map<String, Property>>();
    private final Map<String, String> categoryComments = new HashMap<String, String>();
    boolean changed;

    /**
     * Unlike Forge's constructor, which loads the file at once, this reads nothing until load() is
     * called.
     */
    public Configuration(File file) {
        this.file = file;
    }

    public void load() {
        categories.clear();
        changed = false;
        // A missing file is not created here, unlike Forge's load, and just leaves the config
        // empty.
        if (!file.exists()) return;
        Map<String, Property> category = null;
        Property list = null;
        try {
            for (String raw : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String line = raw.trim();
                int eq = line.indexOf('=');
                if (list != null) {
                    if (line.equals(">")) list = null;
                    else list.list.add(line);
                } else if (line.startsWith("#")) {
                    continue;
                } else if (line.endsWith("{")) {
                    category = category(line.substring(0, line.length() - 1).trim());
                } else if (line.equals("}")) {
                    // Any closing brace ends the category, so nesting is not tracked; Forge keeps
                    // inner categories as children.
                    category = null;
                } else if (category != null && line.endsWith("<")) {
                    list = new Property(this, line.charAt(0), null, new ArrayList<String>());
                    category.put(line.substring(2, line.length() - 1).trim(), list);
                } else if (category != null && eq > 2) {
                    Property p = new Property(this, line.charAt(0), line.substring(eq + 1).trim(), null);
                    category.put(line.substring(2, eq).trim(), p);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private Map<String, Property> category(String name) {
        Map<String, Property> c = categories.get(name);
        if (c == null) categories.put(name, c = new LinkedHashMap<String, Property>());
        return c;
    }

    private Property get(String category, String key, char type, String def, String[] defList, String comment) {
        // Category names keep their case here; Forge's config lowercases them unless told
        // otherwise.
        Map<String, Property> c = category(category);
        Property p = c.get(key);
        if (p == null || (p.list == null) != (defList == null)) {
            p = new Property(this, type, def, defList == null ? null : new ArrayList<String>(Arrays.asList(defList)));
            c.put(key, p);
            changed = true;
        }
        if (comment != null) p.comment = comment;
        return p;
    }

    public Property get(String category, String key, boolean defaultValue) {
        return get(category, key, 'B', String.valueOf(defaultValue), null, null);
    }

    public boolean getBoolean(String name, String category, boolean def, String comment) {
        String v = get(category, name, 'B', String.valueOf(def), null, comment + " [default: " + def + "]").value;
        return v.equalsIgnoreCase("true") || (!v.equalsIgnoreCase("false") && def);
    }

    public int getInt(String name, String category, int def, int min, int max, String comment) {
        // A fractional value such as 2.7 is cut to 2 here; Forge parses integers only, so it would
        // give the default.
        return (int) number(get(category, name, 'I', String.valueOf(def), null, comment + range(min, max, def)), def, min, max);
    }

    public float getFloat(String name, String category, float def, float min, float max, String comment) {
        return (float) number(get(category, name, 'D', String.valueOf(def), null, comment + range(min, max, def)), def, min, max);
    }

    /** The key's number clamped to min..max, or the default when it is not one. */
    private static double number(Property p, double def, double min, double max) {
        try {
            return Math.max(min, Math.min(max, Double.parseDouble(p.value)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String range(Object min, Object max, Object def) {
        return " [range: " + min + " ~ " + max + ", default: " + def + "]";
    }

    public String getString(String name, String category, String def, String comment) {
        return get(category, name, 'S', def, null, comment + " [default: " + def + "]").value;
    }

    public String[] getStringList(String name, String category, String[] def, String comment) {
        return get(category, name, 'S', null, def, comment).list.toArray(new String[0]);
    }

    public void setCategoryComment(String category, String comment) {
        categoryComments.put(category, comment);
    }

    public boolean hasChanged() {
        return changed;
    }

    public void save() {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.println("# Configuration file");
            for (Map.Entry<String, Map<String, Property>> c : categories.entrySet()) {
                out.println();
                comment(out, "", categoryComments.get(c.getKey()));
                out.println(c.getKey() + " {");
                for (Map.Entry<String, Property> e : c.getValue().entrySet()) {
                    Property p = e.getValue();
                    comment(out, "    ", p.comment);
                    if (p.list == null) {
                        out.println("    " + p.type + ":" + e.getKey() + "=" + p.value);
                    } else {
                        out.println("    " + p.type + ":" + e.getKey() + " <");
                        for (String l : p.list) out.println("        " + l);
                        out.println("     >");
                    }
                    out.println();
                }
                out.println("}");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        changed = false;
    }

    private static void comment(PrintWriter out, String indent, String comment) {
        if (comment == null) return;
        for (String l : comment.split("\n")) out.println(indent + "# " + l);
    }
}
