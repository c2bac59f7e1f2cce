/*
 * Prepares an Android app's inputs for a plain JVM Maven build, in a fixed order. main first sets
 * the static base and target paths that every other method resolves against, then unpacks the main
 * and test AARs, writes the filled manifest, and runs aapt on the app's and the AARs' resources.
 * An attr name set is shared by collectAttrs and fixRes, so a resource attribute defined by the
 * app, or by an AAR met earlier, is not defined a second time. Generated files go through
 * writeIfChanged, and each AAR is unpacked once per stamp, so a repeated run leaves unchanged
 * outputs untouched.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android steps of the Maven build, run by exec-maven-plugin at generate-sources:
 * the classes of each AAR go to target/classes (or target/test-classes), the manifest gets its
 * placeholders filled in, and Debian's aapt makes R.java for the app and each AAR package, plus
 * target/resources.ap_, which Robolectric reads.
 * Usage: java build/AndroidPrep.java <basedir>
 */
public class AndroidPrep {

    /**
     * Set only by main; every other method needs both to be non-null.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        // With no argument the current directory is used; the path is made absolute so the paths
        // handed to aapt are absolute too.
        base = Path.of(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
        target = base.resolve("target");
        List<Path> aars = new ArrayList<>();
        aars.addAll(unpackAars(target.resolve("aar-files/main"), target.resolve("classes")));
        // The returned list of test AAR directories is dropped, so only the main AARs' res/ and
        // R.txt reach aapt.
        unpackAars(target.resolve("aar-files/test"), target.resolve("test-classes"));
        // Must come before runAapt, which reads target/AndroidManifest.xml and needs the package
        // returned here.
        String pkg = writeManifest();
        runAapt(pkg, aars);
    }

    /** Unzips each AAR once; its classes.jar and libs/*.jar are unpacked into classesDir. */
    static List<Path> unpackAars(Path dir, Path classesDir) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(dir)) return out;
        List<Path> files;
        try (Stream<Path> s = Files.list(dir)) {
            // Sorted by path, so AARs are unpacked, and later given to aapt, in the same order on
            // every run.
            files = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : files) {
            // For example "foo-1.0.aar" becomes "foo-1.0", its directory under target/aar.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path into = target.resolve("aar").resolve(name);
            Path stamp = into.resolve(".unpacked");
            // The AAR is unpacked again when the stamp is missing, and also when classesDir is
            // missing, because its classes live only in classesDir, not under target/aar.
            if (!Files.exists(stamp) || !Files.exists(classesDir)) {
                unzip(aar, into);
                Files.createDirectories(classesDir);
                Path classes = into.resolve("classes.jar");
                // classes.jar is optional; an AAR without it still gives its res/ and R.txt.
                if (Files.exists(classes)) unzip(classes, classesDir);
                Path libs = into.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (DirectoryStream<Path> jars = Files.newDirectoryStream(libs, "*.jar")) {
                        for (Path jar : jars) unzip(jar, classesDir);
                    }
                }
                if (Files.isDirectory(into.resolve("jni")) && hasFiles(into.resolve("jni"))) {
                    System.out.println("[AndroidPrep] warning: " + name + " has native libraries (jni/), they cannot load on the JVM");
                }
                // The stamp is written last, so an AAR that fails partway has no stamp and is
                // redone on the next run.
                Files.writeString(stamp, "");
            }
            // Added even when unpacking was skipped, so runAapt sees every AAR.
            out.add(into);
        }
        return out;
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static void unzip(Path zip, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                Path p = into.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves 'into' (such as "../x") are skipped, as are
                // all entries under META-INF/.
                if (!p.startsWith(into) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(p);
                } else {
                    Files.createDirectories(p.getParent());
                    // Files.copy reads only the current entry, because the ZipInputStream ends at
                    // that entry's end.
                    Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** target/AndroidManifest.xml: ${applicationId} and the keys of src/main/manifest.properties filled in. */
    static String writeManifest() throws IOException {
        String xml = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
        // The first package="..." attribute in the text is taken; a manifest without one stops the
        // build.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
        if (!m.find()) throw new IllegalStateException("AndroidManifest.xml has no package");
        String pkg = m.group(1);
        Properties props = new Properties();
        Path propsFile = base.resolve("src/main/manifest.properties");
        if (Files.exists(propsFile)) {
            try (InputStream in = Files.newInputStream(propsFile)) {
                props.load(in);
            }
        }
        // Set after loading, so applicationId is always the manifest's package, even if the
        // properties file gives another value.
        props.setProperty("applicationId", pkg);
        for (String key : props.stringPropertyNames()) {
            // Plain text replacement: with minSdkVersion=21, "${minSdkVersion}" becomes "21";
            // placeholders without a key are left as they are.
            xml = xml.replace("${" + key + "}", props.getProperty(key));
        }
        // For example, with minSdkVersion=21 and targetSdkVersion=28 and no existing tag,
        // <uses-sdk android:minSdkVersion="21" android:targetSdkVersion="28" /> goes right after
        // the opening manifest tag.
        if (!xml.contains("<uses-sdk") && props.containsKey("minSdkVersion")) {
            String sdk = "<uses-sdk android:minSdkVersion=\"" + props.getProperty("minSdkVersion") + "\""
                    + (props.containsKey("targetSdkVersion")
                    ? " android:targetSdkVersion=\"" + props.getProperty("targetSdkVersion") + "\"" : "")
                    + " />";
            // $1 puts the matched <manifest ...> tag back; quoteReplacement keeps any $ or \ in
            // the values literal.
            xml = xml.replaceFirst("(<manifest[^>]*>)", "$1\n    " + Matcher.quoteReplacement(sdk));
        }
        writeIfChanged(target.resolve("AndroidManifest.xml"), xml);
        return pkg;
    }

    /**
     * Group 1 is the name, found by the lookahead; group 2 is the attributes after "<attr"; group
     * 4 is the body of a non-self-closing attr, which may span lines (DOTALL). For <attr name="x"
     * format="color"/>, group 1 is x and group 4 is null.
     */
    static final Pattern ATTR_DEF = Pattern.compile("<attr(?=[^>]*?\\sname=\"([^\"]+)\")(\\s[^>]*?)(/>|>(.*?)</attr>)", Pattern.DOTALL);

    /** Copies each AAR's res/ and rewrites what aapt v1 rejects; then runs aapt. */
    static void runAapt(String pkg, List<Path> aars) throws Exception {
        // Filled first from the app's res and then by fixRes for each AAR in order, so the first
        // definer of a name keeps its definition.
        Set<String> attrs = new HashSet<>();
        List<String> resDirs = new ArrayList<>();
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) {
            collectAttrs(appRes, attrs);
            resDirs.add(appRes.toString());
        }
        List<String> packages = new ArrayList<>();
        for (Path aar : aars) {
            Path res = aar.resolve("res");
            Path rtxt = aar.resolve("R.txt");
            if (Files.isDirectory(res)) {
                // A rewritten copy under target/aar-res/<aar name>; the unpacked res/ itself is
                // left unchanged.
                Path fixed = target.resolve("aar-res").resolve(aar.getFileName());
                fixRes(res, fixed, attrs);
                resDirs.add(fixed.toString());
            }
            // An AAR with a non-empty R.txt gets its package added to the R classes, unless it is
            // the app's own package or already listed.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                String libPkg = manifestPackage(aar.resolve("AndroidManifest.xml"));
                if (libPkg != null && !libPkg.equals(pkg) && !packages.contains(libPkg)) packages.add(libPkg);
            }
        }
        // Packages of the app's own sources that reach its resources through their own R class.
        Path ownPackages = base.resolve("src/main/r-packages.txt");
        if (Files.exists(ownPackages)) {
            for (String line : Files.readAllLines(ownPackages)) {
                // Lines are trimmed, and blank or repeated ones are skipped.
                if (!line.isBlank() && !packages.contains(line.trim())) packages.add(line.trim());
            }
        }
        Path rTmp = target.resolve("r-tmp");
        // Cleared so that R files from an earlier run's package list are not copied again below.
        deleteTree(rTmp);
        Files.createDirectories(rTmp);
        // The AAPT and ANDROID_FRAMEWORK_RES environment variables, when set and non-empty,
        // replace the tool and the framework APK.
        List<String> cmd = new ArrayList<>(List.of(
                env("AAPT", "aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", target.resolve("AndroidManifest.xml").toString(),
                "-I", env("ANDROID_FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk")));
        // The app's res comes first, then each AAR's rewritten copy in AAR order.
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.addAll(List.of("-J", rTmp.toString(), "-F", target.resolve("resources.ap_").toString()));
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            // Joined with colons, e.g. "a.b:c.d".
            cmd.add(String.join(":", packages));
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's own output; a nonzero exit stops the build with the full command
        // line.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        Path gen = target.resolve("generated-sources/r");
        try (Stream<Path> s = Files.walk(rTmp)) {
            for (Path f : s.filter(Files::isRegularFile).toList()) {
                // Each generated file keeps its relative path under generated-sources/r and is
                // written only when its text changed.
                writeIfChanged(gen.resolve(rTmp.relativize(f).toString()), Files.readString(f));
            }
        }
    }

    static void collectAttrs(Path res, Set<String> attrs) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            // Only .xml files in a directory whose name starts with "values" (values, values-v21,
            // ...).
            for (Path f : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).toList()) {
                Matcher m = ATTR_DEF.matcher(Files.readString(f));
                while (m.find()) {
                    // Only definitions count; a bare <attr name="x"/> is a reference.
                    if (m.group(2).contains("format=") || m.group(4) != null) attrs.add(m.group(1));
                }
            }
        }
    }

    static void fixRes(Path from, Path to, Set<String> attrs) throws IOException {
        Set<String> defined = new HashSet<>();
        Files.createDirectories(to); // an AAR may ship an empty res/
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).toList()) {
                Path dest = to.resolve(from.relativize(f).toString());
                Files.createDirectories(dest.getParent());
                if (!f.getParent().getFileName().toString().startsWith("values") || !f.toString().endsWith(".xml")) {
                    if (!Files.exists(dest) || Files.size(dest) != Files.size(f)) {
                        Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                    continue;
                }
                String xml = Files.readString(f, StandardCharsets.UTF_8);
                // Both forms, <id name="x"/> and <id name="x"></id>, become <item type="id"
                // name="x"/>.
                xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // Every item and attr named android:lStar is removed, along with the whitespace
                // before it.
                xml = xml.replaceAll("\\s*<item\\s+name=\"android:lStar\"[^>]*>[^<]*</item>", "");
                xml = xml.replaceAll("\\s*<attr\\s+name=\"android:lStar\"\\s*/>", "");
                StringBuilder sb = new StringBuilder();
                Matcher m = ATTR_DEF.matcher(xml);
                while (m.find()) {
                    String name = m.group(1);
                    // The same definition test as in collectAttrs.
                    boolean definition = m.group(2).contains("format=") || m.group(4) != null;
                    String repl = m.group();
                    if (definition && attrs.contains(name)) {
                        // Inside a declare-styleable it becomes a reference; a top-level copy goes.
                        String before = xml.substring(0, m.start());
                        // The attr is inside a styleable when the last opening tag comes after the
                        // last closing one; for example, text ending in <declare-styleable
                        // name="V"> with no closing tag compares an index to -1.
                        boolean inStyleable = before.lastIndexOf("<declare-styleable") > before.lastIndexOf("</declare-styleable>");
                        repl = inStyleable ? "<attr name=\"" + name + "\"/>" : "";
                    } else if (definition) {
                        // Collected apart from attrs and merged only at the end, so definitions
                        // repeated across one AAR's own files are all kept.
                        defined.add(name);
                    }
                    // quoteReplacement, because the raw XML may contain $ or \.
                    m.appendReplacement(sb, Matcher.quoteReplacement(repl));
                }
                m.appendTail(sb);
                writeIfChanged(dest, sb.toString());
            }
        }
        // AARs processed later now treat these names as already defined.
        attrs.addAll(defined);
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Returns null for a missing manifest, or for one without a package attribute.
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static void writeIfChanged(Path file, String text) throws IOException {
        // Compares the whole text; an identical file is not rewritten.
        if (Files.exists(file) && Files.readString(file).equals(text)) return;
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Sorting in reverse puts each directory's contents before the directory itself, so
            // each directory is empty when it is deleted.
            for (Path p : s.sorted((a, b) -> b.compareTo(a)).toList()) Files.delete(p);
        }
    }

    static String env(String key, String fallback) {
        String v = System.getenv(key);
        // An empty value counts as unset.
        return v == null || v.isEmpty() ? fallback : v;
    }
}
