package launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * Starts the app with Robolectric as its device and carries out the commands of the script file
 * named by -Dscript, one a line: tap X, type X TEXT, back, pick FILE, wait MS, screen, shot FILE.png,
 * launch, open URL, broadcast ACTION, notification.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

    /**
     * A 360x640 dp screen, with native graphics so shot draws real pixels.
     */
    @Test
    public void run() throws Exception {
        Device device = new Device().launch();
        System.out.println(device.screen());
        String script = System.getProperty("script");
        // Without -Dscript, only the launch and its first screen are printed.
        List<String> lines = script == null ? Collections.<String>emptyList()
                : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        for (String line : lines) {
            // At most three parts: "type name John Smith" gives ["type", "name", "John Smith"].
            String[] words = line.trim().split(" ", 3);
            // Blank lines and lines starting with # are skipped.
            if (words[0].isEmpty() || words[0].startsWith("#"))
                continue;
            System.out.println("> " + line.trim());
            System.out.println(run(device, words));
        }
    }

    private static String run(Device device, String[] words) throws Exception {
        switch (words[0]) {
            case "tap":
                return device.tap(line(words));
            case "type":
                return device.type(words[1], words[2]);
            case "back":
                return device.back();
            case "pick":
                return device.pick(words[1]);
            case "wait":
                return device.waitFor(Long.parseLong(words[1]));
            case "screen":
                return device.screen();
            case "shot":
                return device.shot(words[1]);
            case "launch":
                // Launching again puts a new launcher activity on top of the stack.
                return "launched " + device.launch().activity().getClass().getSimpleName();
            case "open":
                return device.openLink(words[1]);
            case "broadcast":
                return device.broadcast(words[1]);
            case "notification":
                return device.notification();
            default:
                throw new IllegalArgumentException("unknown command: " + words[0]);
        }
    }

    /** What follows the command, spaces and all. */
    private static String line(String[] words) {
        // "tap Send now" gives "Send now".
        return words.length == 3 ? words[1] + " " + words[2] : words[1];
    }
}
