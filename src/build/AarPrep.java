/*
 * Prepares Android library archives for a build without an Android plugin. main unpacks each .aar
 * in the first argument's folder and copies the classes of its jars into the classes folder,
 * noting which R packages those classes name. Only when a third argument is given, it passes the
 * unpacked libraries and those package names to runAapt. runAapt builds a single aapt command from
 * the app's sources plus every library's resources and assets, and fails the build when aapt exits
 * non-zero. Paths such as target and src/main are relative, so the working directory must be the
 * project root.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper run by exec-maven-plugin (single-file source launch, no compile step).
 *
 * Usage: java src/build/AarPrep.java AAR_DIR CLASSES_DIR [FRAMEWORK_RES_APK]
 *
 * Unzips every .aar of AAR_DIR into target/aar-unpacked/NAME, expands its classes.jar and libs/*.jar
 * into CLASSES_DIR and, when FRAMEWORK_RES_APK is given, runs aapt once over the app's and the
 * libraries' resources: R classes go to target/generated-sources/r, binary resources and assets to
 * target/resources.ap_.
 */
public class AarPrep {

    /**
     * Finds internal class names ending in "/R$" in a class file's bytes, where group 1 is the
     * slash-separated package; for example, "a/b/R$string" gives "a/b", which later becomes "a.b".
     */
    private static final Pattern R_REF = Pattern.compile("([a-zA-Z0-9_/]+)/R\\$");
    /**
     * Only the first match in a manifest is used, as its package name.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    /**
     * args[0] and args[1] are required: a missing one ends with ArrayIndexOutOfBoundsException
     * before anything is written.
     */
    public static void main(String[] args) throws Exception {
        Path aarDir = Paths.get(args[0]);
        Path classesDir = Paths.get(args[1]);
        Path unpackedRoot = Paths.get("target", "aar-unpacked");
        Files.createDirectories(classesDir);

        List<Path> libraries = new ArrayList<>();
        // TreeSet keeps package names sorted and without duplicates, since many classes name the
        // same R package.
        Set<String> referencedR = new TreeSet<>();
        // A missing AAR folder is not an error: nothing is unpacked, and aapt, if asked for, runs
        // on the app's own resources and assets.
        if (Files.isDirectory(aarDir)) {
            try (Stream<Path> aars = Files.list(aarDir)) {
                // Sorting by path fixes the unpack order, so when two jars hold the same class
                // file, the copy from the later archive is the one kept.
                for (Path aar : (Iterable<Path>) aars.sorted()::iterator) {
                    String name = aar.getFileName().toString();
                    if (!name.endsWith(".aar")) {
                        continue;
                    }
                    // The folder is the archive name minus ".aar", e.g. "lib.aar" unpacks to
                    // target/aar-unpacked/lib.
                    Path out = unpackedRoot.resolve(name.substring(0, name.length() - 4));
                    // null skips the R scan, since only classes from the jars are scanned.
                    unzip(Files.readAllBytes(aar), out, null);
                    libraries.add(out);
                    List<Path> jars = new ArrayList<>();
                    // classes.jar is listed even when absent; the exists check below skips it.
                    jars.add(out.resolve("classes.jar"));
                    if (Files.isDirectory(out.resolve("libs"))) {
                        try (Stream<Path> libs = Files.list(out.resolve("libs"))) {
                            libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                        }
                    }
                    for (Path jar : jars) {
                        if (Files.exists(jar)) {
                            // Every jar writes into the same classes folder, overwriting files of
                            // the same name.
                            unzip(Files.readAllBytes(jar), classesDir, referencedR);
                        }
                    }
                }
            }
        }

        // Without this argument, no R classes or resource package are produced and the collected
        // package names go unused.
        if (args.length > 2) {
            runAapt(libraries, referencedR, args[2]);
        }
    }

    /** Extracts a zip, skipping META-INF; for class files, collects the R packages they reference. */
    private static void unzip(byte[] zip, Path target, Set<String> referencedR) throws IOException {
        // The whole archive is read into memory before extraction.
        try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Parents are created per file below, so directory entries need no handling;
                // META-INF entries are never written into the shared folder.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                Path file = target.resolve(entry.getName()).normalize();
                Files.createDirectories(file.getParent());
                // The ZipInputStream yields only the current entry's bytes; getNextEntry then
                // moves to the next.
                byte[] data = readAll(in);
                Files.write(file, data);
                if (referencedR != null && entry.getName().endsWith(".class")) {
                    // ISO-8859-1 maps each byte to one char, so the regex runs over raw class
                    // bytes with no decoding errors.
                    Matcher m = R_REF.matcher(new String(data, StandardCharsets.ISO_8859_1));
                    while (m.find()) {
                        referencedR.add(m.group(1).replace('/', '.'));
                    }
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the entry, which stops the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void runAapt(List<Path> libraries, Set<String> referencedR, String frameworkRes)
            throws Exception {
        Path rDir = Paths.get("target", "generated-sources", "r");
        Files.createDirectories(rDir);

        // Dependents before dependencies: a library's R.txt holds its dependencies' entries too.
        libraries.sort(Comparator.comparingLong(AarPrep::rTxtSize).reversed());

        // -f overwrites existing output, -m writes R files into package folders under -J, and
        // --auto-add-overlay lets later -S folders add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>();
        cmd.add("aapt");
        cmd.add("package");
        cmd.add("-f");
        cmd.add("-m");
        cmd.add("--auto-add-overlay");
        cmd.add("-M");
        cmd.add("src/main/AndroidManifest.xml");
        cmd.add("-I");
        cmd.add(frameworkRes);
        cmd.add("-J");
        cmd.add(rDir.toString());
        cmd.add("-F");
        cmd.add("target/resources.ap_");
        cmd.add("-S");
        cmd.add("src/main/res");
        Set<String> extraPackages = new TreeSet<>();
        // Libraries are visited in the order sorted above, so their -S folders follow it.
        for (Path library : libraries) {
            if (isNonEmptyDir(library.resolve("res"))) {
                cmd.add("-S");
                cmd.add(library.resolve("res").toString());
            }
            Path manifest = library.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                Matcher m = PACKAGE.matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
                // A library's package is added only when some extracted class names its R, so R
                // classes are written only for packages the code uses.
                if (m.find() && referencedR.contains(m.group(1))) {
                    extraPackages.add(m.group(1));
                }
            }
        }
        if (isNonEmptyDir(Paths.get("src/main/assets"))) {
            cmd.add("-A");
            cmd.add("src/main/assets");
        }
        for (Path library : libraries) {
            if (isNonEmptyDir(library.resolve("assets"))) {
                cmd.add("-A");
                cmd.add(library.resolve("assets").toString());
            }
        }
        // aapt takes the packages as one colon-separated list, e.g. "a.b:c.d".
        if (!extraPackages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", extraPackages));
        }

        // inheritIO sends aapt's output to the build log; waitFor blocks until aapt ends.
        Process process = new ProcessBuilder(cmd).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }
        // The project keeps its own Manifest.java; aapt writes one for the declared permission.
        Files.deleteIfExists(rDir.resolve("com/evdevan/apptfleet/Manifest.java"));
    }

    /**
     * A library without R.txt counts as zero, so it sorts last.
     */
    private static long rTxtSize(Path library) {
        File rTxt = library.resolve("R.txt").toFile();
        return rTxt.exists() ? rTxt.length() : 0;
    }

    /**
     * An existing but empty folder is left out of the command, just like a missing one.
     */
    private static boolean isNonEmptyDir(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return false;
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.findAny().isPresent();
        }
    }
}
