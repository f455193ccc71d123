import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * AAR support for a plain Maven build (no Android Gradle plugin, no Android SDK).
 * Run with the JDK's single-file launcher: {@code java tools/AarTool.java <command> --key=value ...}
 *
 * <pre>
 * unpack --list=F [--minus=F2] --repo=DIR --into=DIR --classes=DIR
 *     F, F2: output of dependency:build-classpath with includeTypes=aar (path-separator separated).
 *     Extracts every AAR in F (but not in F2) to DIR/&lt;group/path&gt;/&lt;artifactId&gt;/&lt;version&gt;/
 *     and unzips its classes.jar and libs/*.jar into --classes (target/classes or target/test-classes),
 *     keeping META-INF/*.kotlin_module (Kotlin needs them for top-level/extension functions).
 * aapt --list=F --repo=DIR --into=DIR --manifest=M --res=D --assets=D --gen=D --apk=F --framework=APK
 *      [--aapt=aapt] [--skip-res=groupId,groupId] [--extra-r-packages=pkg,pkg]
 *     Runs aapt (v1) package over the app res and each AAR's res (in list order: first -S wins,
 *     --auto-add-overlay), then writes R.java for the app package (all symbols) and for every AAR package
 *     that has resources or an R.txt (just the symbols in its R.txt), with the final ids from aapt's R.txt.
 *     Before that, unpack has rewritten the few aapt2-only constructs in AAR res that aapt v1 rejects.
 * stage --from=DIR --list=F --into=DIR
 *     Copies the sources under --from into --into, leaving out what F names: one path a line, relative to the
 *     project root, a directory when it ends in '/'; '#' starts a comment. The staged build compiles the copy.
 * </pre>
 */
public class AarTool {
    public static void main(String[] args) throws Exception {
        if (args.length == 0) throw new IllegalArgumentException("usage: AarTool unpack|aapt --key=value...");
        Map<String, String> o = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String a = args[i];
            int eq = a.indexOf('=');
            if (!a.startsWith("--") || eq < 0) throw new IllegalArgumentException("bad argument: " + a);
            o.put(a.substring(2, eq), a.substring(eq + 1));
        }
        switch (args[0]) {
            case "unpack": unpack(o); break;
            case "aapt": aapt(o); break;
            case "stage": stage(o); break;
            default: throw new IllegalArgumentException("unknown command " + args[0]);
        }
    }

    static String req(Map<String, String> o, String k) {
        String v = o.get(k);
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing --" + k + "=");
        return v;
    }

    /** AAR paths from a build-classpath output file, in Maven's resolution order. */
    static List<Path> readList(String file) throws IOException {
        List<Path> out = new ArrayList<>();
        Path p = Paths.get(file);
        if (!Files.exists(p)) return out;
        String s = Files.readString(p).trim();
        if (s.isEmpty()) return out;
        for (String e : s.split(java.io.File.pathSeparator)) {
            e = e.trim();
            if (!e.isEmpty()) out.add(Paths.get(e).toAbsolutePath().normalize());
        }
        return out;
    }

    /** target/aar/&lt;groupId as path&gt;/&lt;artifactId&gt;/&lt;version&gt; for an AAR in the local repository. */
    static Path unpackDir(Path aar, Path repo, Path into) {
        Path parent = aar.getParent();
        Path rel = parent.startsWith(repo) ? repo.relativize(parent)
                : Paths.get("_other", aar.getFileName().toString().replaceAll("\\.aar$", ""));
        return into.resolve(rel.toString());
    }

    static void unpack(Map<String, String> o) throws IOException {
        Path repo = Paths.get(req(o, "repo")).toAbsolutePath().normalize();
        Path into = Paths.get(req(o, "into"));
        Path classes = Paths.get(req(o, "classes"));
        Set<Path> minus = new LinkedHashSet<>(o.containsKey("minus") ? readList(o.get("minus")) : List.of());
        List<Path> aars = new ArrayList<>();
        for (Path aar : readList(req(o, "list"))) if (!minus.contains(aar)) aars.add(aar);
        // up to date? (same AAR list, same files, classes dir still holds them)
        Path marker = classes.resolve(".aar-merged");
        String fp = fingerprint(aars);
        if (Files.exists(marker) && Files.readString(marker).equals(fp)) {
            System.out.println("[AarTool] " + aars.size() + " AAR(s) already merged into " + classes);
            return;
        }
        int n = 0, jars = 0;
        for (Path aar : aars) {
            Path dir = unpackDir(aar, repo, into);
            Path stamp = dir.resolve(".unpacked");
            if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                deleteTree(dir);
                unzip(aar, dir, name -> true);
                fixResForAapt1(dir.resolve("res"));
                Files.writeString(stamp, aar.toString());
                n++;
            }
            List<Path> inner = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) inner.add(dir.resolve("classes.jar"));
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(inner::add);
                }
            }
            for (Path jar : inner) {
                unzip(jar, classes, AarTool::wantedClassEntry);
                jars++;
            }
        }
        Files.createDirectories(classes);
        Files.writeString(marker, fp);
        System.out.println("[AarTool] unpacked " + n + " new AAR(s); merged " + jars + " jar(s) into " + classes);
    }

    static void stage(Map<String, String> o) throws IOException {
        Path from = Paths.get(req(o, "from")).toAbsolutePath().normalize();
        Path into = Paths.get(req(o, "into")).toAbsolutePath().normalize();
        Path listFile = Paths.get(req(o, "list")).toAbsolutePath();
        Path root = listFile.getParent();
        List<String> left = new ArrayList<>();
        for (String line : Files.readAllLines(listFile)) {
            int hash = line.indexOf('#');
            String entry = (hash >= 0 ? line.substring(0, hash) : line).trim();
            if (!entry.isEmpty()) left.add(entry);
        }
        deleteTree(into);
        int copied = 0, skipped = 0;
        List<Path> files;
        try (Stream<Path> s = Files.walk(from)) { files = s.filter(Files::isRegularFile).sorted().toList(); }
        for (Path f : files) {
            String rel = root.relativize(f).toString().replace('\\', '/');
            boolean out = left.stream().anyMatch(e -> e.endsWith("/") ? rel.startsWith(e) : rel.equals(e));
            if (out) { skipped++; continue; }
            Path target = into.resolve(from.relativize(f).toString());
            Files.createDirectories(target.getParent());
            Files.copy(f, target, StandardCopyOption.COPY_ATTRIBUTES);
            copied++;
        }
        System.out.println("[AarTool] staged " + copied + " source file(s) into " + into + "; " + skipped + " left out");
    }

    // ---- aapt (v1) cannot read some things that AARs built with aapt2 contain: rewrite them ----
    /** {@code <id name="x"/>} (aapt2 only) -> {@code <item type="id" name="x"/>}. */
    static final Pattern ID_TAG = Pattern.compile("<id(\\s[^>]*?)\\s*(?:/>|>\\s*</id>)");
    /** {@code <attr name="android:foo" format="...">}: aapt v1 takes the format as a redefinition of the framework attr. */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\b[^>]*\\bname=\"android:[^\"]+\"[^>]*>");
    static final Pattern FORMAT = Pattern.compile("\\sformat=\"[^\"]*\"");

    static void fixResForAapt1(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).toList();
        }
        for (Path f : files) {
            String in = Files.readString(f, StandardCharsets.UTF_8);
            String out = ID_TAG.matcher(in).replaceAll("<item type=\"id\"$1/>");
            Matcher m = ANDROID_ATTR.matcher(out);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(FORMAT.matcher(m.group()).replaceAll("")));
            m.appendTail(sb);
            out = sb.toString();
            if (!out.equals(in)) Files.writeString(f, out, StandardCharsets.UTF_8);
        }
        // aapt2 lets a layout use @id/x before the @+id/x that defines it; aapt v1 does not.
        // Declare every @+id of the library up front in values/ (minus those values/ already declares).
        Set<String> plusIds = new java.util.TreeSet<>(), declared = new java.util.HashSet<>();
        List<Path> all;
        try (Stream<Path> s = Files.walk(res)) { all = s.filter(p -> p.toString().endsWith(".xml")).toList(); }
        for (Path f : all) {
            String text = Files.readString(f, StandardCharsets.UTF_8);
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            Matcher m = (values ? DECLARED_ID : PLUS_ID).matcher(text);
            while (m.find()) (values ? declared : plusIds).add(m.group(1));
        }
        plusIds.removeAll(declared);
        if (!plusIds.isEmpty()) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : plusIds) sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
            sb.append("</resources>\n");
            Files.createDirectories(res.resolve("values"));
            Files.writeString(res.resolve("values/aapt1_ids.xml"), sb.toString(), StandardCharsets.UTF_8);
        }
    }
    static final Pattern PLUS_ID = Pattern.compile("\"@\\+id/([A-Za-z0-9_.]+)\"");
    static final Pattern DECLARED_ID = Pattern.compile("<item\\b(?=[^>]*\\btype=\"id\")[^>]*\\bname=\"([^\"]+)\"");

    /** Paths, sizes and mtimes of the given files and of every file under the given directories. */
    static String fingerprint(List<Path> paths) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Path p : paths) {
            if (Files.isDirectory(p)) {
                try (Stream<Path> s = Files.walk(p)) {
                    for (Path f : s.filter(Files::isRegularFile).sorted().toList())
                        sb.append(f).append(' ').append(Files.size(f)).append(' ')
                          .append(Files.getLastModifiedTime(f).toMillis()).append('\n');
                }
            } else if (Files.exists(p)) {
                sb.append(p).append(' ').append(Files.size(p)).append(' ')
                  .append(Files.getLastModifiedTime(p).toMillis()).append('\n');
            } else {
                sb.append(p).append(" missing\n");
            }
        }
        return sb.toString();
    }

    static boolean wantedClassEntry(String name) {
        if (!name.startsWith("META-INF/")) return !name.equals("module-info.class");
        return name.endsWith(".kotlin_module") || name.startsWith("META-INF/services/");
    }

    interface NameFilter { boolean test(String name); }

    static void unzip(Path zip, Path dest, NameFilter filter) throws IOException {
        Path root = dest.toAbsolutePath().normalize();
        try (ZipFile zf = new ZipFile(zip.toFile())) {
            var en = zf.entries();
            while (en.hasMoreElements()) {
                ZipEntry e = en.nextElement();
                if (!filter.test(e.getName())) continue;
                Path target = root.resolve(e.getName()).normalize();
                if (!target.startsWith(root)) throw new IOException("zip entry outside target: " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(target); continue; }
                Files.createDirectories(target.getParent());
                try (InputStream in = zf.getInputStream(e)) {
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            s.sorted((a, b) -> b.compareTo(a)).forEach(p -> {
                try { Files.delete(p); } catch (IOException ex) { throw new UncheckedIOException(ex); }
            });
        }
    }

    static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = PACKAGE.matcher(Files.readString(manifest, StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    static boolean nonEmptyDir(Path d) throws IOException {
        if (!Files.isDirectory(d)) return false;
        try (Stream<Path> s = Files.list(d)) { return s.findAny().isPresent(); }
    }

    static void aapt(Map<String, String> o) throws Exception {
        Path repo = Paths.get(req(o, "repo")).toAbsolutePath().normalize();
        Path into = Paths.get(req(o, "into"));
        Path manifest = Paths.get(req(o, "manifest"));
        Path appRes = Paths.get(req(o, "res"));
        Path assets = Paths.get(req(o, "assets"));
        Path gen = Paths.get(req(o, "gen"));
        Path apk = Paths.get(req(o, "apk"));
        Path framework = Paths.get(req(o, "framework"));
        String aapt = o.getOrDefault("aapt", "aapt");
        if (!Files.exists(framework))
            throw new IllegalStateException(framework + " missing: apt-get install -y aapt android-framework-res");

        String appPackage = manifestPackage(manifest);
        if (appPackage == null) throw new IllegalStateException("no package=\"...\" in " + manifest);
        Path work = into.resolve("aapt-out");                 // aapt's own R.java + R.txt (final ids)
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework.toString()));
        if (nonEmptyDir(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        // library package -> symbols its code may use (its R.txt, which lists its dependencies' symbols too)
        Map<String, List<Path>> libraries = new java.util.LinkedHashMap<>();
        // --skip-res=com.android.support,android.arch : groups whose res/ is left out of aapt (their R classes
        // are still written, from the same-named symbols of the other libraries). Needed when the legacy support
        // library sits beside AndroidX: aapt v1 stops on "Attribute X already defined with incompatible format".
        List<String> skipRes = new ArrayList<>();
        for (String g : o.getOrDefault("skip-res", "").split(","))
            if (!g.isBlank()) skipRes.add(g.trim().replace('.', '/') + "/");
        for (Path aar : readList(req(o, "list"))) {
            Path dir = unpackDir(aar, repo, into);
            if (!Files.isDirectory(dir)) throw new IllegalStateException("not unpacked: " + aar + " (run unpack first)");
            String rel = into.relativize(dir).toString().replace('\\', '/') + "/";
            boolean skipped = skipRes.stream().anyMatch(rel::startsWith);
            boolean hasRes = nonEmptyDir(dir.resolve("res"));
            if (hasRes && !skipped) { cmd.add("-S"); cmd.add(dir.resolve("res").toString()); }
            Path rtxt = dir.resolve("R.txt");
            if (hasRes || (Files.exists(rtxt) && Files.size(rtxt) > 0)) {
                String p = manifestPackage(dir.resolve("AndroidManifest.xml"));
                if (p != null && !p.equals(appPackage))
                    libraries.computeIfAbsent(p, k -> new ArrayList<>()).add(rtxt);
            }
        }
        if (nonEmptyDir(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-J", work.toString(), "--output-text-symbols", work.toString(), "-F", apk.toString()));

        List<Path> inputs = new ArrayList<>(List.of(manifest, appRes, assets, framework));
        inputs.addAll(readList(req(o, "list")));
        Path stampFile = into.resolve("aapt.fingerprint");
        Map<String, Long> pins = o.containsKey("pin-sources") ? committedIds(Paths.get(o.get("pin-sources"))) : Map.of();
        String fp = String.join(" ", cmd) + "\n" + o.get("extra-r-packages") + "\n" + pins + "\n" + fingerprint(inputs);
        Path appR = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
        if (Files.exists(apk) && Files.exists(appR) && Files.exists(stampFile) && Files.readString(stampFile).equals(fp)) {
            System.out.println("[AarTool] resources up to date: " + apk);
            return;
        }
        Files.deleteIfExists(stampFile);
        deleteTree(work);
        Files.createDirectories(work);
        Files.createDirectories(apk.toAbsolutePath().getParent());
        runAapt(cmd, aapt);
        // --pin-sources=DIR: the R.java / R$type.java files committed under DIR name fixed resource ids that the
        // code keeps; pin each resource that exists to its id (public.xml) and link again
        if (!pins.isEmpty()) {
            Set<String> present = new java.util.HashSet<>();
            for (String line : Files.readAllLines(work.resolve("R.txt"))) {
                String[] t = line.split(" ", 4);
                if (t.length >= 4 && t[0].equals("int")) present.add(t[1] + " " + t[2]);
            }
            StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (Map.Entry<String, Long> e : pins.entrySet()) {
                if (!present.contains(e.getKey())) continue;
                String[] tn = e.getKey().split(" ");
                pub.append("  <public type=\"").append(tn[0]).append("\" name=\"").append(tn[1])
                   .append("\" id=\"0x").append(Long.toHexString(e.getValue())).append("\"/>\n");
            }
            Path pinned = into.resolve("pinned-res");
            deleteTree(pinned);
            Files.createDirectories(pinned.resolve("values"));
            Files.writeString(pinned.resolve("values/public.xml"), pub.append("</resources>\n").toString());
            int at = cmd.indexOf("-S");
            cmd.add(at, pinned.toString());
            cmd.add(at, "-S");
            runAapt(cmd, aapt);
        }

        // R classes: aapt's --extra-packages would write a full copy of every symbol (with javadoc) per library
        // (~2 MB each, slow to compile). Like AGP, write each library's R with just the symbols in its R.txt,
        // taking the final values from the app's R.txt.
        Map<String, String> finalSymbols = new java.util.LinkedHashMap<>();   // "type name" -> full R.txt line
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] t = line.split(" ", 4);
            if (t.length >= 4) finalSymbols.put(t[1] + " " + t[2], line);
        }
        deleteTree(gen);
        writeR(gen, appPackage, finalSymbols.values());
        // --extra-r-packages=a.b,c.d : more packages whose R holds every symbol (sources merged from several
        // former modules, each with its own R, like aapt's --extra-packages)
        for (String extraPkg : o.getOrDefault("extra-r-packages", "").split(","))
            if (!extraPkg.isBlank() && !extraPkg.trim().equals(appPackage) && !libraries.containsKey(extraPkg.trim()))
                writeR(gen, extraPkg.trim(), finalSymbols.values());
        int missing = 0;
        for (Map.Entry<String, List<Path>> lib : libraries.entrySet()) {
            Set<String> lines = new LinkedHashSet<>();
            for (Path rtxt : lib.getValue()) {
                if (!Files.exists(rtxt)) { lines.addAll(finalSymbols.values()); continue; } // no R.txt: give it all
                for (String line : Files.readAllLines(rtxt)) {
                    String[] t = line.split(" ", 4);
                    if (t.length < 4) continue;
                    String fin = finalSymbols.get(t[1] + " " + t[2]);
                    if (fin != null) lines.add(fin); else missing++;
                }
            }
            writeR(gen, lib.getKey(), lines);
        }
        Files.writeString(stampFile, fp);
        System.out.println("[AarTool] R.java for " + appPackage + " + " + libraries.size() + " library package(s)"
                + (missing > 0 ? " (" + missing + " library symbol(s) not in the final table, skipped)" : "")
                + "; resource apk " + apk);
    }

    static void runAapt(List<String> cmd, String aapt) throws Exception {
        System.out.println("[AarTool] " + String.join(" ", cmd));
        Process p;
        try {
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot run " + aapt + ": apt-get install -y aapt android-framework-res", e);
        }
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);
    }

    static final Pattern R_CLASS = Pattern.compile("\\bclass\\s+(\\w+)\\s*\\{");

    /** Index of the '}' that closes the block whose body starts at {@code from}, or the text's length. */
    private static int closingBrace(String s, int from) {
        int depth = 1;
        for (int k = from; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '{') depth++;
            else if (c == '}' && --depth == 0) return k;
        }
        return s.length();
    }
    static final Pattern R_INT = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    static final Pattern R_ARRAY = Pattern.compile("int\\[\\]\\s+(\\w+)\\s*=\\s*(?:new\\s+int\\[\\]\\s*)?\\{([^}]*)\\}");

    /** "type name" -> id of the app's resources named in committed R.java and R$type.java files. Styleable index
     *  fields (Foo_bar = i) name the attr at index i of the Foo array. */
    static Map<String, Long> committedIds(Path dir) throws IOException {
        Map<String, Long> pins = new java.util.TreeMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(dir)) {
            files = s.filter(f -> f.getFileName().toString().matches("R(\\$\\w+)?\\.java")).sorted().toList();
        }
        for (Path f : files) {
            String text = Files.readString(f, StandardCharsets.UTF_8), name = f.getFileName().toString();
            Map<String, String> bodies = new java.util.LinkedHashMap<>();
            if (name.startsWith("R$")) bodies.put(name.substring(2, name.length() - 5), text);
            else {
                Matcher m = R_CLASS.matcher(text);
                int at = 0;
                while (m.find(at)) {
                    at = m.end();
                    if (m.group(1).equals("R")) continue;
                    int end = closingBrace(text, at);
                    bodies.put(m.group(1), text.substring(at, end));
                    at = end;
                }
            }
            for (Map.Entry<String, String> b : bodies.entrySet()) {
                if (b.getKey().equals("styleable")) {
                    Map<String, String[]> arrays = new HashMap<>();
                    Matcher a = R_ARRAY.matcher(b.getValue());
                    while (a.find()) arrays.put(a.group(1), a.group(2).split("\\s*,\\s*"));
                    Matcher i = R_INT.matcher(b.getValue());
                    while (i.find()) {
                        int cut = i.group(1).indexOf('_');
                        String[] arr = cut < 0 ? null : arrays.get(i.group(1).substring(0, cut));
                        int idx = Integer.parseInt(i.group(2));
                        if (arr == null || idx >= arr.length || arr[idx].isBlank()) continue;
                        long v = Long.decode(arr[idx].trim());
                        if ((v >>> 24) == 0x7f) pins.put("attr " + i.group(1).substring(cut + 1), v);
                    }
                } else {
                    Matcher i = R_INT.matcher(b.getValue());
                    while (i.find()) pins.put(b.getKey() + " " + i.group(1), Long.decode(i.group(2)));
                }
            }
        }
        return pins;
    }

    /** Writes package/R.java from R.txt lines ("int type name 0x7f..", "int[] styleable name { .. }"). */
    static void writeR(Path gen, String pkg, java.util.Collection<String> lines) throws IOException {
        Map<String, StringBuilder> byType = new java.util.TreeMap<>();
        for (String line : lines) {
            String[] t = line.split(" ", 4);
            StringBuilder b = byType.computeIfAbsent(t[1], k -> new StringBuilder());
            b.append("    public static final ").append(t[0]).append(' ').append(t[2]).append(" = ")
             .append(t[0].equals("int[]") ? "new int[]" + t[3] : t[3]).append(";\n");
        }
        StringBuilder sb = new StringBuilder("// Generated by tools/AarTool.java from aapt's R.txt. Do not edit.\n");
        sb.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
        for (Map.Entry<String, StringBuilder> e : byType.entrySet())
            sb.append("  public static final class ").append(e.getKey()).append(" {\n    private ")
              .append(e.getKey()).append("() {}\n").append(e.getValue()).append("  }\n");
        sb.append("}\n");
        Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb.toString(), StandardCharsets.UTF_8);
    }
}
