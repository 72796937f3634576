// Stand-in: part of the program that plays the game's part. Reads one action a line from standard
// input and prints what the game shows:
//   /<command>                     the player types a command
//   give <item id> [count]         puts the item in the selected hotbar slot
//   slot <0-8>                     selects a hotbar slot
//   look <yaw> <pitch>             turns the player (yaw 180 looks north, pitch 90 straight down)
//   tp <x> <y> <z> [overworld|the_nether]
//   attack | use                   left or right click
//   tick [n]                       waits for the mod's background work, runs one game tick, n times
//   menu | click <slot>            prints the open container's slots, left-clicks one
//   render [frames]                renders frames and prints what was drawn
//   tooltip | block <x> <y> <z>    prints the held item's tooltip, the block state there
//   quit
// A line starting with `#` is a comment; after an action, ` #` starts one too (not after a command).
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        Host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (!line.startsWith("/") && line.contains(" #")) line = line.substring(0, line.indexOf(" #")).trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            Host.act(line);
            if (line.equals("quit")) break;
        }
        System.exit(0);
    }
}
