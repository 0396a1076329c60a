// Build helper: explodes each AAR's classes.jar (and libs/*.jar) in a folder into a class folder,
// since Maven puts no AAR on a class path.
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

public class UnpackAars {
    public static void main(String[] args) throws IOException {
        // args[0] is the folder searched, without its subfolders, and args[1] the class folder
        // written; listFiles gives null when args[0] is no readable folder, and then nothing is
        // unpacked.
        File[] aars = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"));
        if (aars == null) return;
        Path out = Paths.get(args[1]);
        for (File aar : aars) {
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Only the top-level classes.jar and jars under libs/ are unpacked; everything
                    // else in the AAR is left out.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        // The inner jar is read straight from the AAR as a stream, with no
                        // temporary file.
                        unjar(zip.getInputStream(e), out);
                    }
                }
            }
        }
    }

    static void unjar(InputStream in, Path out) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                Path target = out.resolve(e.getName());
                Files.createDirectories(target.getParent());
                // Reads only the current entry's bytes; when two jars, or two AARs in listFiles's
                // unspecified order, hold one class, the last copied wins.
                Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
