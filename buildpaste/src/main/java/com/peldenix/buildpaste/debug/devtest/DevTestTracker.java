/*
 * Tracks each player's progress through a numbered devtest, with DevTestSession objects kept in a
 * static map keyed by player UUID. Game events call the on… hooks, and each hook looks up the
 * session through getSession, which returns null outside developer mode, so the hooks do nothing
 * in production. A hook acts only when the session's currentStep is the step it belongs to. It
 * then sets a one-time flag or collects data and sends the player a progress line. On steps 9 and
 * 10, upload results are passed on to DevTestSteps. No method here changes currentStep.
 */
package com.peldenix.buildpaste.debug.devtest;

import com.peldenix.buildpaste.debug.DebugLog;
import com.peldenix.buildpaste.pasting.PasteHandler;
import com.peldenix.buildpaste.util.Direction4;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Devtest progress tracker. */
public class DevTestTracker {

    private static final Map<UUID, DevTestSession> SESSIONS = new HashMap<>();

    /**
     * The player's active session, or null when not in developer mode, the
     * player is null or no session exists.
     */
    public static DevTestSession getSession(Player player) {
        // The isEmpty check returns early without calling getUUID when no session exists for
        // anyone.
        if (!DebugLog.DEVELOPER_MODE || player == null || SESSIONS.isEmpty()) return null;
        return SESSIONS.get(player.getUUID());
    }

    /**
     * Returns the existing session, or creates one starting at step 0. Unlike getSession it does
     * not check developer mode, and it calls getUUID, so the player must not be null.
     */
    public static DevTestSession getOrCreateSession(Player player) {
        return SESSIONS.computeIfAbsent(player.getUUID(), uuid -> new DevTestSession());
    }

    /**
     * Removing a session drops all of its progress, so a later getOrCreateSession starts again at
     * step 0.
     */
    public static void removeSession(Player player) {
        if (player == null || SESSIONS.isEmpty()) return;
        SESSIONS.remove(player.getUUID());
    }

    /** A build placer pasted toward one of the four directions. */
    public static void onBuildPlacerPaste(Player player, Direction4 direction) {
        DevTestSession session = getSession(player);
        if (session == null) return;

        // On step 2, EnumSet.add returns false for a direction already recorded, so repeats send
        // no message. For example, pasting north, north, then east reports "1/4" and then "2/4".
        // Steps 3, 4 and 6 report only their first paste, and every other step ignores paste
        // events.
        switch (session.currentStep) {
            case 2:
                if (session.placerDirections.add(direction)) {
                    progress(player, "Direction '" + direction.getName()
                            + "' recorded (" + session.placerDirections.size() + "/4)");
                }
                break;
            case 3:
                if (!session.largeBuildPasted) {
                    session.largeBuildPasted = true;
                    progress(player, "Large build pasted");
                }
                break;
            case 4:
                if (!session.cherryPasted) {
                    session.cherryPasted = true;
                    progress(player, "Cherry tree pasted");
                }
                break;
            // Step 6 can also be completed by onPasteCommandSuccess. Both paths share
            // compatPasteDone, so only the first of them reports.
            case 6:
                if (!session.compatPasteDone) {
                    session.compatPasteDone = true;
                    progress(player, "Paste with version=1.16 recorded - check the leaves!");
                }
                break;
            default:
                break;
        }
    }

    /** A /paste command successfully placed a build. */
    public static void onPasteCommandSuccess(Player player) {
        DevTestSession session = getSession(player);
        if (session == null) return;

        // The Nether test uses the level the player is in when the hook runs. A step-5 paste
        // anywhere else falls through to the step-6 branch, which does not match, so it is
        // ignored.
        if (session.currentStep == 5 && player.level().dimension().equals(Level.NETHER)
                && !session.pasteCommandUsedInNether) {
            session.pasteCommandUsedInNether = true;
            progress(player, "/paste in the Nether recorded");
        } else if (session.currentStep == 6 && !session.compatPasteDone) {
            session.compatPasteDone = true;
            progress(player, "Paste with version=1.16 recorded - check the leaves!");
        }
    }

    /** /undopaste worked for this player. */
    public static void onUndoSuccess(Player player) {
        DevTestSession session = getSession(player);
        if (session == null) return;

        if (session.currentStep == 3 && !session.undoUsed) {
            session.undoUsed = true;
            progress(player, "/undopaste recorded - eyeball that the medieval house was fully restored");
        }
    }

    /** /undopaste was refused in the wrong dimension. */
    public static void onUndoRefusedWrongDimension(Player player) {
        DevTestSession session = getSession(player);
        if (session == null) return;

        if (session.currentStep == 5 && !session.undoRefusedInWrongDimension) {
            session.undoRefusedInWrongDimension = true;
            progress(player, "/undopaste correctly refused in the wrong dimension");
        }
    }

    /** Records the scanned blocks of an upload; on step 9 also lists registry blocks missing from it. */
    public static void onUploadScanned(Player player, List<Object> blocks) {
        DevTestSession session = getSession(player);
        if (session == null) return;
        // Counts and lists are reset on every scan, so a repeated upload on the same step replaces
        // the earlier results instead of adding to them.
        if (session.currentStep != 9 && session.currentStep != 10) return;

        session.uploadTotalEntries = blocks.size();
        session.uploadStringEntries = 0;
        session.uploadStringSamples.clear();
        session.uploadMissingBlocks.clear();

        Set<String> uploadedBlockNames = new HashSet<>();
        for (Object entry : blocks) {
            // Integer entries are turned into names through PasteHandler.getBlockByID. Any other
            // entry counts as a string entry, and the first 10 are kept as samples. For example,
            // [5, "minecraft:stone", 7] gives 3 total entries, 1 string entry and the samples
            // ["minecraft:stone"].
            if (entry instanceof Integer id) {
                // Numeric palette entries are resolved to block names.
                uploadedBlockNames.add(PasteHandler.getBlockByID(id));
            } else {
                session.uploadStringEntries++;
                if (session.uploadStringSamples.size() < 10) {
                    session.uploadStringSamples.add(String.valueOf(entry));
                }
                uploadedBlockNames.add(String.valueOf(entry));
            }
        }

        // Only step 9 compares the upload with the whole block registry, adding each registered
        // block id whose string form is not among the uploaded names. On step 10 the missing list
        // stays empty after the clear above.
        if (session.currentStep == 9) {
            for (Identifier id : BuiltInRegistries.BLOCK.keySet()) {
                if (!uploadedBlockNames.contains(id.toString())) {
                    session.uploadMissingBlocks.add(id.toString());
                }
            }
        }
    }

    /** A build was uploaded successfully. */
    public static void onUploaded(Player player, String buildId) {
        DevTestSession session = getSession(player);
        if (session == null) return;

        // Uploads on steps other than 9 and 10 are ignored. On those two steps, the id is stored
        // in its own field before DevTestSteps handles the follow-up.
        if (session.currentStep == 9) {
            session.registryUploadId = buildId;
            DevTestSteps.afterRegistryUpload(player, session);
        } else if (session.currentStep == 10) {
            session.canaryUploadId = buildId;
            DevTestSteps.afterCanaryUpload(player, session);
        }
    }

    /** A common error code was reported for this player. */
    public static void onCommonError(Player player, String errorCode) {
        DevTestSession session = getSession(player);
        if (session == null) return;

        // Only error codes starting with "getbuilddata/" count on step 11. A null code is rejected
        // before startsWith is called.
        if (session.currentStep == 11 && errorCode != null
                && errorCode.startsWith("getbuilddata/") && !session.pasteErrorSeen) {
            session.pasteErrorSeen = true;
            progress(player, "Error handling for an invalid build id recorded");
        }
    }

    /**
     * Progress lines go straight to this one player and not through DebugLog, so they are not
     * written to the log and not sent to other players.
     */
    private static void progress(Player player, String text) {
        player.sendSystemMessage(Component.literal("✔ Devtest: " + text)
                .withStyle(ChatFormatting.DARK_AQUA));
    }
}
