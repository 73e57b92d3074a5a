/*
 * Reads the app's R.txt into a map keyed by resource type and name, then visits each unpacked AAR
 * folder that holds both an R.txt and a manifest with a package attribute. Each of that AAR's
 * entries that the app's map also holds becomes a Java field built from the app's line, grouped by
 * package and then by resource type. One R.java per package is then written under the output
 * folder, at the path its package name gives.
 */
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Writes an R class for each unpacked AAR's package, holding the entries of that AAR's R.txt with the
 * final ids that aapt gave them in the app's table (the app's R.txt).
 * Arguments: app R.txt, folder of unpacked AARs, output source folder, packages to leave out.
 */
public class LibraryR {
    public static void main(String[] args) throws IOException {
        // The key is the second and third words of the line, the resource type and name; the whole
        // line is kept so its type and value are reused later. Every line here needs at least
        // three space-separated words.
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            String[] p = line.split(" ", 4);
            ids.put(p[1] + " " + p[2], line);
        }
        // Every argument after the third is a package to skip; with exactly three arguments
        // nothing is skipped.
        Set<String> skip = new HashSet<>(Arrays.asList(args).subList(3, args.length));
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        // TreeMaps make packages, and the resource types within each, come out sorted, so the
        // written files have the same order on every run.
        Map<String, Map<String, Set<String>>> byPackage = new TreeMap<>();
        try (Stream<Path> aars = Files.list(Paths.get(args[1]))) {
            for (Path aar : (Iterable<Path>) aars::iterator) {
                Path rTxt = aar.resolve("R.txt"), manifest = aar.resolve("AndroidManifest.xml");
                if (!Files.exists(rTxt) || !Files.exists(manifest)) continue;
                Matcher m = pkg.matcher(Files.readString(manifest));
                // Only the first package attribute found in the manifest counts.
                if (!m.find() || skip.contains(m.group(1))) continue;
                // AARs that declare the same package share one map, so their fields end up in one
                // R class.
                Map<String, Set<String>> types = byPackage.computeIfAbsent(m.group(1), k -> new TreeMap<>());
                for (String line : Files.readAllLines(rTxt)) {
                    String[] p = line.split(" ", 4);
                    // Lines with fewer than four words, or whose type and name the app lacks, give
                    // no field.
                    if (p.length < 4 || !ids.containsKey(p[1] + " " + p[2])) continue;
                    String[] f = ids.get(p[1] + " " + p[2]).split(" ", 4);
                    // The Java type and value come from the app's line: "int[] styleable Foo {
                    // 0x7f01, 0x7f02 }" becomes "public static int[] Foo = new int[] { 0x7f01,
                    // 0x7f02 };".
                    String field = "public static " + f[0] + " " + f[2] + " = "
                            + f[3].replace("{", "new int[] {") + ";";
                    // The LinkedHashSet keeps first-seen order and drops a field that a second AAR
                    // of the same package adds again.
                    types.computeIfAbsent(p[1], k -> new LinkedHashSet<>()).add(field);
                }
            }
        }
        for (Map.Entry<String, Map<String, Set<String>>> e : byPackage.entrySet()) {
            StringBuilder out = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Set<String>> type : e.getValue().entrySet()) {
                out.append("    public static final class ").append(type.getKey()).append(" {\n");
                for (String field : type.getValue()) out.append("        ").append(field).append('\n');
                out.append("    }\n");
            }
            // Package "com.example.lib" is written to <output>/com/example/lib/R.java.
            Path file = Paths.get(args[2], e.getKey().replace('.', '/'), "R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, out.append("}\n").toString());
        }
    }
}
