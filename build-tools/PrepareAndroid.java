/*
 * Turns the app sources and resources and its AAR dependencies into inputs for a plain Maven build
 * that uses javac, aapt v1 and Robolectric. main runs every step in a fixed order. readFramework
 * fills fwRes and fwAttrs from the framework APK, then stageSources copies the Java sources. Next,
 * each AAR is unzipped and its jars extracted, and every res folder passes through sanitizeRes. A
 * single aapt package call then writes R.java and resources.ap_. The static sets and counters are
 * shared by these steps, so readFramework must finish before the first sanitizeRes call, and
 * compatAttrs is complete only after the last res folder is sanitized.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Run by exec-maven-plugin at generate-sources:  java build-tools/PrepareAndroid.java BASEDIR TARGETDIR
 * 0. stages src/main/java less the sources named in build-tools/excluded-sources.txt into target/staged/java,
 *    the source root of both compilers;
 * 1. unzips the AARs that maven-dependency-plugin copied to target/aars/{main,test}; classes.jar + libs/*.jar
 *    go into target/classes (main) or target/test-classes (test);
 * 2. copies src/main/res and each AAR res/ and rewrites what Debian's aapt v1 (API 29 framework) rejects;
 * 3. runs aapt: R.java for the app and every AAR package (same ids) -> target/generated-sources/r,
 *    compiled resources -> target/android/resources.ap_ (+ AndroidManifest.xml) for Robolectric.
 */
public class PrepareAndroid {
    /**
     * Filled only by readFramework. sanitizeRes keeps a framework reference or android: attribute
     * only when its name is found here.
     */
    static final Set<String> fwRes = new HashSet<>(), fwAttrs = new HashSet<>(); // framework "type/name", attr names
    /**
     * Local attr names, each with the android_ prefix, gathered from every sanitized res folder.
     * The set is sorted, so the generated attrs.xml is stable, and a name found in several AARs is
     * declared once.
     */
    static final SortedSet<String> compatAttrs = new TreeSet<>();
    static int rewritten, placeholders;

    public static void main(String[] args) throws Exception {
        // args[0] is the project base and args[1] the build output folder. With fewer than two
        // arguments the run ends in an ArrayIndexOutOfBoundsException before any work.
        Path base = Paths.get(args[0]).toAbsolutePath(), target = Paths.get(args[1]).toAbsolutePath();
        String aapt = env("AAPT", "aapt"), fw = env("ANDROID_FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk");
        if (!Files.isRegularFile(Paths.get(fw))) fail(fw + " missing: apt-get install -y aapt android-framework-res");
        Path unpacked = target.resolve("aars/unpacked"), gen = target.resolve("generated-sources/r"), out = target.resolve("android");
        // Output of a previous run is removed so stale unpacked AARs, R.java files or compiled
        // resources cannot survive. classes and test-classes are only created, never cleared, and
        // extracted entries overwrite what is there.
        for (Path p : List.of(unpacked, gen, out)) deleteTree(p);
        for (Path p : List.of(unpacked, gen, out.resolve("assets"), target.resolve("classes"), target.resolve("test-classes")))
            Files.createDirectories(p);
        // Must come before any sanitizeRes call, which reads fwRes and fwAttrs.
        readFramework(aapt, fw);
        stageSources(base, target);

        Path appRes = out.resolve("app-res");
        // sanitizeRes edits files in place, so it works on this copy and src/main/res stays
        // untouched. out was deleted above, so copyTree never meets an existing file, which its
        // Files.copy would refuse.
        copyTree(base.resolve("src/main/res"), appRes);
        sanitizeRes(appRes);
        List<String> resArgs = new ArrayList<>(List.of("-S", appRes.toString()));
        // A sorted set, so a package seen twice, or equal to the app id, reaches aapt once, in
        // alphabetical order.
        SortedSet<String> packages = new TreeSet<>(List.of("com.alrerix.demo.fensmovil")); // BuildConfig.APPLICATION_ID: the code imports its R too
        for (String kind : List.of("main", "test")) {
            Path dir = target.resolve("aars").resolve(kind), classes = target.resolve(kind.equals("main") ? "classes" : "test-classes");
            if (!Files.isDirectory(dir)) continue;
            for (Path aar : list(dir, ".aar")) {
                // Each AAR unpacks into a folder named after the file without .aar, e.g.
                // lib-1.0.aar goes to aars/unpacked/lib-1.0.
                Path d = unpacked.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
                unzip(aar, d, n -> true);
                if (Files.exists(d.resolve("classes.jar"))) extractJar(d.resolve("classes.jar"), classes);
                if (Files.isDirectory(d.resolve("libs"))) for (Path j : list(d.resolve("libs"), ".jar")) extractJar(j, classes);
                // Test AARs contribute classes only; their resources and packages never reach
                // aapt.
                if (!kind.equals("main")) continue;
                Path res = d.resolve("res");
                // An AAR with no res folder, or an empty one, adds no -S argument.
                if (Files.isDirectory(res) && !list(res, "").isEmpty()) {
                    sanitizeRes(res);
                    resArgs.addAll(List.of("-S", res.toString()));
                }
                // DOTALL lets the manifest tag span lines, while [^>]*? keeps the search inside
                // that tag. A manifest with no package attribute adds nothing, and an AAR with no
                // AndroidManifest.xml makes Files.readString throw.
                Matcher m = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL)
                        .matcher(Files.readString(d.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        if (!compatAttrs.isEmpty()) { // local stand-ins for framework attrs newer than API 29, see sanitizeRes
            // Each android_X name becomes a top-level attr with a broad format list, so any value
            // a style assigns to it still parses; compat-res is appended after the app and AAR
            // folders.
            StringBuilder x = new StringBuilder("<resources>\n");
            for (String a : compatAttrs)
                x.append("  <attr name=\"").append(a).append("\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n");
            Files.createDirectories(out.resolve("compat-res/values"));
            Files.writeString(out.resolve("compat-res/values/attrs.xml"), x.append("</resources>\n"));
            resArgs.addAll(List.of("-S", out.resolve("compat-res").toString()));
        }
        // -M is the app manifest, -I the framework APK that resolves android: ids, -J the R.java
        // output and -F the packaged resources that Robolectric loads.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", fw,
                "-J", gen.toString(), "-F", out.resolve("resources.ap_").toString()));
        cmd.addAll(resArgs); // app res first: the first -S wins
        // Packages are joined with colons, e.g. {a.b, c.d} gives a.b:c.d, and one R.java is
        // written for each with the same ids.
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        // inheritIO sends aapt output to the build log; a non-zero exit stops the build and prints
        // the full command.
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) fail("aapt failed: " + String.join(" ", cmd));
        Files.copy(base.resolve("src/main/AndroidManifest.xml"), out.resolve("AndroidManifest.xml"));
        // Each res folder adds two entries to resArgs, -S and its path, and the app folder is
        // subtracted. The app, three AAR folders and compat-res make 10 entries, reported as 10 /
        // 2 - 1 = 4.
        System.out.println("PrepareAndroid: " + packages.size() + " AAR packages, " + (resArgs.size() / 2 - 1) + " res dirs, "
                + rewritten + " files rewritten for aapt v1, " + placeholders + " post-API-29 framework refs replaced");
    }

    /** Copies src/main/java into target/staged/java, leaving out each path (a file, or a folder ending in /) listed
     *  first on a line of build-tools/excluded-sources.txt; the rest of the line is the reason. */
    static void stageSources(Path base, Path target) throws IOException {
        Set<String> files = new HashSet<>();
        List<String> dirs = new ArrayList<>();
        for (String line : Files.readAllLines(base.resolve("build-tools/excluded-sources.txt"))) {
            // Only the first whitespace-separated word counts, e.g. "com/x/Foo.java  uses API 31"
            // yields com/x/Foo.java. A blank line yields an empty word and is skipped like a #
            // line. A missing list file makes readAllLines throw.
            String path = line.strip().split("\\s+", 2)[0];
            if (path.isEmpty() || path.startsWith("#")) continue;
            if (path.endsWith("/")) dirs.add(path); else files.add(path);
        }
        Path src = base.resolve("src/main/java"), staged = target.resolve("staged/java");
        // Cleared each run so a source newly added to the list disappears from the staged tree.
        deleteTree(staged);
        int n = 0, left = 0;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Separators become / so list entries match on every platform.
                String rel = src.relativize(p).toString().replace(File.separatorChar, '/');
                // A folder entry is a plain prefix, so "com/x/" leaves out com/x/A.java and
                // com/x/y/B.java alike.
                if (files.contains(rel) || dirs.stream().anyMatch(rel::startsWith)) { left++; continue; }
                Files.createDirectories(staged.resolve(rel).getParent());
                Files.copy(p, staged.resolve(rel));
                n++;
            }
        }
        System.out.println("PrepareAndroid: staged " + n + " sources, " + left + " left out (build-tools/excluded-sources.txt)");
    }

    static void readFramework(String aapt, String fw) throws Exception {
        // stderr is merged into stdout so the single reader below drains both, and the child
        // cannot stall on a full error pipe.
        Process p = new ProcessBuilder(aapt, "dump", "resources", fw).redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/([A-Za-z0-9_.]+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            // All output is read before waitFor, so the child never blocks while writing.
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (!m.find()) continue;
                fwRes.add(m.group(1) + "/" + m.group(2));
                if (m.group(1).equals("attr")) fwAttrs.add(m.group(2));
            }
        }
        // A failed dump, or one with no attr lines, ends the build; otherwise sanitizeRes would
        // strip every android: attribute.
        if (p.waitFor() != 0 || fwAttrs.isEmpty()) fail("could not list the resources of " + fw);
    }

    /**
     * MACRO captures a name and body non-greedily across lines. DIMEN_FRACTION takes values such
     * as 50% or -12.5%p. ATTR_DECL splits an attr tag into the text before the name, the framework
     * attr name, the text after it, and the closing /> or >. XML_ATTR includes the leading
     * whitespace, so a removed attribute leaves no gap.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL),
        MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)"),
        FW_REF = Pattern.compile("@android:([a-z]+)/([A-Za-z0-9_.]+)"),
        DIMEN_FRACTION = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>"),
        ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>"),
        ATTR_DECL = Pattern.compile("<attr\\b([^>]*?)\\bname=\"android:([A-Za-z0-9_]+)\"([^>]*?)(/>|>)"),
        STYLE_ITEM = Pattern.compile("<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*>.*?</item>", Pattern.DOTALL),
        XML_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)\\s*=\\s*\"[^\"]*\"");
    /**
     * Only these four resource types get a replacement value; a missing framework reference of any
     * other type stays as written.
     */
    static final Map<String, String> FW_PLACEHOLDER = Map.of("color", "#ff808080", "dimen", "0dp", "integer", "0", "bool", "false");

    /** Rewrites, in place, only what aapt v1 rejects (aapt2-only syntax, framework resources newer than API 29). */
    static void sanitizeRes(Path res) throws IOException {
        List<Path> files;
        // Every .xml under res is collected, in values folders and elsewhere, before any file
        // changes.
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
        Map<String, String> macros = new HashMap<>(); // aapt2 <macro>: drop it and inline @macro/NAME, as aapt2 does
        for (Path f : files) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            String s = Files.readString(f);
            Matcher m = MACRO.matcher(s);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            // The second loop reads the file again, so this removal alone does not count in
            // rewritten.
            if (s.contains("<macro")) Files.writeString(f, MACRO.matcher(s).replaceAll(""));
        }
        for (Path f : files) {
            String in = Files.readString(f), s = in;
            // Up to five passes resolve macros that refer to other macros: with A = @macro/B and B
            // = 8dp, pass one gives @macro/B and pass two gives 8dp. An unknown macro returns null
            // and stays, so the loop just runs out its passes.
            for (int i = 0; i < 5 && s.contains("@macro/"); i++) s = replace(MACRO_REF, s, m -> macros.get(m.group(1)));
            if (f.getParent().getFileName().toString().startsWith("values")) {
                s = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");            // aapt2-only <id>
                // e.g. <dimen name="w">50%p</dimen> becomes <item name="w" type="dimen"
                // format="fraction">50%p</item>.
                s = DIMEN_FRACTION.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                s = replace(ATTR_DECL, s, m -> {
                    if (!fwAttrs.contains(m.group(2))) { // e.g. android:lStar in a declare-styleable: a local
                        if (!m.group(4).equals("/>")) return null; // "android_lStar" keeps R.styleable.X_android_lStar
                        // Recorded so main declares android_X in compat-res, once even if many
                        // files use it.
                        compatAttrs.add("android_" + m.group(2));
                        return "<attr name=\"android_" + m.group(2) + "\"/>";
                    } // aapt v1 rejects a format on a framework attr
                    // Only format is removed and the other attributes are kept, e.g. <attr
                    // name="android:textColor" format="color"/> becomes <attr
                    // name="android:textColor"/>.
                    String rest = (m.group(1) + m.group(3)).replaceAll("\\s*format=\"[^\"]*\"", "").trim();
                    return "<attr name=\"android:" + m.group(2) + "\"" + (rest.isEmpty() ? "" : " " + rest) + m.group(4);
                });
                // An item for an attr the framework lacks is dropped whole, value included; items
                // for known attrs are kept.
                s = replace(STYLE_ITEM, s, m -> fwAttrs.contains(m.group(1)) ? null : "");   // style items, API 30+
            } else {
                // Outside values folders, an android: attribute unknown to the framework is
                // deleted along with its value.
                s = replace(XML_ATTR, s, m -> fwAttrs.contains(m.group(1)) ? null : "");     // xml attributes, API 30+
                s = s.replace("\"@id/", "\"@+id/"); // aapt v1 does not see ids declared in another file
            }
            s = replace(FW_REF, s, m -> { // e.g. @android:color/system_neutral1_600 (API 31)
                // A reference is kept when the framework has it or its type has no replacement.
                // Otherwise it is swapped for the map value, so an unknown @android:dimen/x
                // becomes 0dp.
                if (fwRes.contains(m.group(1) + "/" + m.group(2)) || !FW_PLACEHOLDER.containsKey(m.group(1))) return null;
                placeholders++;
                return FW_PLACEHOLDER.get(m.group(1));
            });
            // A file is written and counted only when some step changed its text.
            if (!s.equals(in)) { Files.writeString(f, s); rewritten++; }
        }
    }

    interface Repl { String apply(Matcher m); } // null = keep the match

    static String replace(Pattern p, String s, Repl r) {
        Matcher m = p.matcher(s);
        StringBuilder sb = new StringBuilder();
        // quoteReplacement keeps $ and backslash in the new text literal, so a macro body
        // containing them is copied as is.
        while (m.find()) { String rep = r.apply(m); m.appendReplacement(sb, Matcher.quoteReplacement(rep == null ? m.group() : rep)); }
        return m.appendTail(sb).toString();
    }

    static void extractJar(Path jar, Path dest) throws IOException {
        // These entries are skipped because unzip overwrites, so a later jar would replace an
        // earlier jar's copy in the shared output folder.
        unzip(jar, dest, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class") && !n.startsWith("META-INF/versions/"));
    }

    interface NameFilter { boolean accept(String name); }

    static void unzip(Path zip, Path dest, NameFilter filter) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // Each normalized entry path must stay under dest, so a name such as ../x aborts
                // the whole extraction. This check runs before the filter, so even a skipped entry
                // can abort.
                Path o = dest.resolve(e.getName()).normalize();
                if (!o.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
                if (e.isDirectory() || !filter.accept(e.getName())) continue;
                Files.createDirectories(o.getParent());
                // Reads only up to the end of the current entry; REPLACE_EXISTING lets a later jar
                // overwrite a class of the same name.
                Files.copy(z, o, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        // Not recursive. Paths are sorted, so AARs, and thus the -S order, are the same on every
        // run; suffix "" keeps every entry.
        try (Stream<Path> s = Files.list(dir)) { return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList()); }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            // Files.walk yields each folder before its contents, so a file's parent exists before
            // the file is copied; an existing target file makes Files.copy throw.
            for (Path p : s.collect(Collectors.toList())) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t); else Files.copy(p, t);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse order puts children before their parent, so each folder is already empty when
        // deleted.
        try (Stream<Path> s = Files.walk(p)) { for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q); }
    }

    /**
     * An environment variable that is unset or empty falls back to def.
     */
    static String env(String k, String def) { String v = System.getenv(k); return v == null || v.isEmpty() ? def : v; }

    /**
     * Exits with status 1 so the calling build step fails.
     */
    static void fail(String msg) { System.err.println("PrepareAndroid: " + msg); System.exit(1); }
}
