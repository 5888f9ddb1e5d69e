// The Android part of the Maven build, run as a single-file Java program (JDK only):
// unpacks the AARs, puts their classes on the class paths, links the app's and the AARs' resources with aapt,
// writes R for the app and for every library package, and writes BuildConfig.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    /**
     * Command-line values from key=value arguments, split at the first '=' so a value may itself
     * hold '='. A repeated key keeps its last value, and an argument without '=' makes substring
     * throw.
     */
    static Map<String, String> arg = new HashMap<>();
    /**
     * android is target/android; the AAR lists, the unpacked AARs and aapt's outputs all live
     * there.
     */
    static Path base, target, android;

    public static void main(String[] args) throws Exception {
        for (String a : args) { int i = a.indexOf('='); arg.put(a.substring(0, i), a.substring(i + 1)); }
        base = Paths.get(arg.get("base"));
        target = Paths.get(arg.get("target"));
        android = target.resolve("android");
        // An AAR listed in both lists stays only in main. Main AARs come first in all, which the
        // index test in the copy loop relies on.
        List<Path> main = aars("aars-main.txt"), test = new ArrayList<>(aars("aars-test.txt"));
        test.removeAll(main);
        List<Path> all = new ArrayList<>(main);
        all.addAll(test);
        List<Path> dirs = new ArrayList<>();
        for (Path aar : all) dirs.add(unpack(aar));
        // classes of earlier builds go, so that a deleted source can't still resolve
        deleteTree(target.resolve("classes"));
        deleteTree(target.resolve("test-classes"));
        // Example: 3 main and 2 test-only AARs send i 0 to 2 into classes and i 3 to 4 into
        // test-classes. dirs.get(i) belongs to all.get(i).
        for (int i = 0; i < all.size(); i++) copyClasses(dirs.get(i), target.resolve(i < main.size() ? "classes" : "test-classes"));
        Path gen = target.resolve("generated-sources/r");
        // Cleared on every run, so the R of a library no longer linked does not remain.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path assets = android.resolve("assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        // App assets are copied last, so with REPLACE_EXISTING an app file wins over an AAR file
        // at the same relative path.
        for (Path d : dirs) if (Files.isDirectory(d.resolve("assets"))) copyTree(d.resolve("assets"), assets);
        if (Files.isDirectory(base.resolve("src/main/assets"))) copyTree(base.resolve("src/main/assets"), assets);
        // Must run before aapt, which reads the aar-ids directory this writes.
        writeIds(dirs);
        // -J with -m writes R.java into package directories under gen. --output-text-symbols puts
        // R.txt in the android directory for libraryR. --auto-add-overlay lets later -S
        // directories add resources the app lacks.
        List<String> cmd = new ArrayList<>(List.of(arg.get("aapt"), "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", arg.get("framework"), "-m",
                "-J", gen.toString(), "--output-text-symbols", android.toString(),
                "-F", android.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        // AAR res directories follow the app's. aapt gives the leftmost match precedence, so app
        // values override library ones.
        for (Path d : dirs) if (Files.isDirectory(d.resolve("res"))) { cmd.add("-S"); cmd.add(d.resolve("res").toString()); }
        cmd.addAll(List.of("-S", android.resolve("aar-ids").toString(), "-A", assets.toString()));
        Files.writeString(android.resolve("aapt-command.txt"), String.join(" ", cmd));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt prints through inheritIO. A non-zero exit stops the run before any library R or
        // BuildConfig is written.
        if (p.waitFor() != 0) throw new RuntimeException("aapt failed");
        libraryR(dirs, gen);
        buildConfig(gen);
    }

    /**
     * The content is trimmed, and empty content gives an empty list. Otherwise there is one path
     * between each File.pathSeparator (':' on Unix, ';' on Windows).
     */
    static List<Path> aars(String name) throws IOException {
        String s = Files.readString(android.resolve(name)).trim();
        if (s.isEmpty()) return List.of();
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    static Path unpack(Path aar) throws IOException {
        String file = aar.getFileName().toString().replaceAll("\\.aar$", "");
        String group = aar.getParent().getParent().getParent().getFileName().toString();
        Path dir = android.resolve("aar").resolve(group + "." + file);
        if (Files.exists(dir.resolve(".unpacked"))) return dir;
        deleteTree(dir);
        unzip(aar, dir, n -> true);
        Path res = dir.resolve("res");
        if (Files.isDirectory(res)) try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) fixRes(f);
        }
        Files.createFile(dir.resolve(".unpacked"));
        return dir;
    }

    // aapt2-only syntax that aapt v1 rejects
    static void fixRes(Path f) throws IOException {
        // Only XML in values* directories is changed. <id name/> becomes <item type="id">, and a
        // declared android: attr drops its format in either attribute order. Unchanged files are
        // not rewritten.
        String s = Files.readString(f), t = s;
        if (f.getParent().getFileName().toString().startsWith("values")) {
            t = t.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            t = t.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]*)\"", "<attr name=\"$1\"");
            t = t.replaceAll("<attr name=\"(android:[^\"]*)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
        }
        if (!t.equals(s)) Files.writeString(f, t);
    }

    static void copyClasses(Path dir, Path out) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
            s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
        }
        // Jars are extracted in order, classes.jar first, so a later jar's entry of the same name
        // overwrites. Only .class files other than module-info.class, and .kotlin_module files,
        // are kept.
        for (Path j : jars) unzip(j, out, n -> (n.endsWith(".class") && !n.equals("module-info.class")) || n.endsWith(".kotlin_module"));
    }

    static void unzip(Path zip, Path out, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                Path f = out.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves out, such as ../x, is skipped.
                if (!f.startsWith(out)) continue;
                Files.createDirectories(f.getParent());
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // every id of every AAR's R.txt and every @+id/ of the app's res, so that layouts may refer forward
    static void writeIds(List<Path> dirs) throws IOException {
        Set<String> ids = new TreeSet<>();
        // The TreeSet sorts and removes duplicates. An R.txt line 'int id button 0x7f0a0001' gives
        // sym[1] id and sym[2] button.
        for (Path d : dirs) for (String[] sym : symbols(d.resolve("R.txt"))) if (sym[1].equals("id")) ids.add(sym[2]);
        Path res = base.resolve("src/main/res");
        Pattern plus = Pattern.compile("@\\+id/([A-Za-z0-9_]+)");
        if (Files.isDirectory(res)) try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = plus.matcher(Files.readString(f));
                while (m.find()) ids.add(m.group(1));
            }
        }
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) b.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Path out = android.resolve("aar-ids/values/aar_ids.xml");
        Files.createDirectories(out.getParent());
        Files.writeString(out, b.append("</resources>\n"));
    }

    static List<String[]> symbols(Path rtxt) throws IOException {
        List<String[]> out = new ArrayList<>();
        if (!Files.exists(rtxt)) return out;
        for (String l : Files.readAllLines(rtxt)) {
            // At most four parts, so a styleable value such as '{ 0x7f010000, 0x7f010001 }' stays
            // whole in p[3]. Shorter lines are dropped.
            String[] p = l.split(" ", 4);
            if (p.length == 4) out.add(p);
        }
        return out;
    }

    // R of each library package: its own symbols with the values of this link, as AGP writes them
    static void libraryR(List<Path> dirs, Path gen) throws IOException {
        Map<String, String> linked = new HashMap<>();
        // Maps 'type name' to 'javatype value' from this link's R.txt, e.g. 'id button' to 'int
        // 0x7f0a0001'.
        for (String[] s : symbols(android.resolve("R.txt"))) linked.put(s[1] + " " + s[2], s[0] + " " + s[3]);
        Map<String, Map<String, TreeSet<String>>> pkgs = new TreeMap<>();
        Pattern pkgAttr = Pattern.compile("package=\"([^\"]+)\"");
        for (Path d : dirs) {
            List<String[]> syms = symbols(d.resolve("R.txt"));
            if (syms.isEmpty() || !Files.exists(d.resolve("AndroidManifest.xml"))) continue;
            Matcher m = pkgAttr.matcher(Files.readString(d.resolve("AndroidManifest.xml")));
            // AARs without symbols, a manifest or a package attribute are skipped. So is the
            // package BuildConfig is written to, so no R.java is written there.
            if (!m.find() || m.group(1).equals("com.synoza")) continue;
            Map<String, TreeSet<String>> types = pkgs.computeIfAbsent(m.group(1), k -> new TreeMap<>());
            // Only symbols present in this link are kept. AARs sharing a package merge into one R,
            // and the sorted maps keep the output order stable.
            for (String[] s : syms) if (linked.containsKey(s[1] + " " + s[2])) types.computeIfAbsent(s[1], k -> new TreeSet<>()).add(s[2]);
        }
        for (var e : pkgs.entrySet()) {
            StringBuilder b = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (var t : e.getValue().entrySet()) {
                b.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String name : t.getValue()) {
                    String[] v = linked.get(t.getKey() + " " + name).split(" ", 2);
                    // An int[] symbol's value text is already a Java array initializer; every
                    // other type becomes int.
                    b.append("    public static ").append(v[0].equals("int[]") ? "int[]" : "int").append(' ').append(name).append(" = ")
                            .append(v[1]).append(";\n");
                }
                b.append("  }\n");
            }
            Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, b.append("}\n"));
        }
    }

    static void buildConfig(Path gen) throws IOException {
        Path f = gen.resolve("com/synoza/BuildConfig.java");
        Files.createDirectories(f.getParent());
        // A missing argument is inserted as the text null inside the quotes.
        Files.writeString(f, "package com.synoza;\n\npublic final class BuildConfig {\n"
                + "  public static final boolean DEBUG = true;\n"
                + "  public static final String APPLICATION_ID = \"" + arg.get("applicationId") + "\";\n"
                + "  public static final String BUILD_TYPE = \"debug\";\n"
                + "  public static final int VERSION_CODE = 1;\n"
                + "  public static final String VERSION_NAME = \"" + arg.get("versionName") + "\";\n"
                + "  public static final String API_BASE_URL = \"" + arg.get("apiBaseUrl") + "\";\n}\n");
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path o = to.resolve(from.relativize(f).toString());
                Files.createDirectories(o.getParent());
                Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order lists every entry before its parent, so directories are empty when
            // deleted. A missing path returns at once.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
