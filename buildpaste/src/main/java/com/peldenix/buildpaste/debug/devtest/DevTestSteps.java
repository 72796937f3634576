/*
 * Runs a per-player, twelve-step in-game release checklist through the /devtest commands.
 * startOrAdvance, jumpTo, status and reset read and change a DevTestSession held by
 * DevTestTracker. enterStep hands off to one step method, which prepares the world, the inventory,
 * the build selection or the upload corners and then prints instructions. missingRequirements
 * checks session flags that other code sets as the player acts. Advancing runs completeStep for
 * the step being left before the counter moves, and that is where per-step cleanup happens.
 * Network calls go through TaskExecutor.runAsync and return to the server thread with
 * server.execute before they touch chat or player data.
 */
package com.peldenix.buildpaste.debug.devtest;

import com.peldenix.buildpaste.Buildpaste;
import com.peldenix.buildpaste.chat.SimpleComponent;
import com.peldenix.buildpaste.commands.DevBlocksCommand;
import com.peldenix.buildpaste.firebase.Firebase;
import com.peldenix.buildpaste.items.ModItems;
import com.peldenix.buildpaste.pasting.AllBlocksArray;
import com.peldenix.buildpaste.player.PlayerDataManager;
import com.peldenix.buildpaste.player.UploadingDataStore;
import com.peldenix.buildpaste.util.Direction4;
import com.peldenix.buildpaste.util.Functions;
import com.peldenix.buildpaste.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.joml.Vector3d;

/**
 * The 12 scripted release-test steps. Each step prepares everything automatically (selecting the
 * right build ids, teleporting to the Nether, placing the canary row etc.) and then prints
 * step-by-step instructions. Mandatory requirements are tracked per player; optional verifications
 * are checklist lines you confirm yourself before running /devtest again.
 */
public class DevTestSteps {

	/**
	 * Build ids handed to selectAndBind; the cherry-tree id is also evicted from the Firebase
	 * build cache when step 6 is entered and when it is left.
	 */
	private static final String BUILD_SMALL_HOUSE = "qRi3mpfl4inn4juICRJO";
	private static final String BUILD_VERY_LARGE = "6bRrnGATgu7b2DFCFGjc";
	private static final String BUILD_CHERRY_TREE = "F25UlMiD0LPRmBSTqUrg";

	/** Long-established vanilla blocks used as canary picks for the id checks. */
	private static final String[] CANARY_OLD_POOL = {"gold_block", "bookshelf", "bricks", "mossy_cobblestone", "obsidian", "purpur_block", "sea_lantern", "coal_block", "emerald_block", "terracotta"};
	/**
	 * How many entries from the end of AllBlocksArray.blocksArray form the pool for the canary
	 * row's new-block slots.
	 */
	private static final int CANARY_NEW_POOL_SIZE = 50;

	/**
	 * Indexed as step - 1. It must keep exactly LAST_STEP entries to match the checks against it and the
	 * switch in enterStep.
	 */
	private static final String[] STEP_TITLES = {
			"Environment check + /devblocks",
			"Build Placer: small medieval house (4 directions + menu)",
			"Build Placer: large build over the house + Quick Actions + /undopaste",
			"Build Placer: cherry tree",
			"Nether: /undopaste must refuse, then /paste",
			"Backwards compatibility (version=1.16)",
			"/construct with two stacks of oak logs",
			"/preview",
			"Registry stress test: place, upload, verify, paste",
			"Compat canary + NBT chest (current version + 1.20.x Forge)",
			"Error handling + /buildhistory",
			"Summary"
	};

	// ---------------------------------------------------------------------
	// entry points
	// ---------------------------------------------------------------------

	public static void startOrAdvance(CommandSourceStack source, ServerPlayer player, boolean force) {
		// A missing session and a session at step 0 both mean no checklist is running, so either
		// one starts a fresh checklist at step 1.
		DevTestSession session = DevTestTracker.getSession(player);
		if (session == null || session.currentStep == 0) {
			session = DevTestTracker.getOrCreateSession(player);
			session.currentStep = 1;
			// Saved once at start; stepConstruct teleports the player back to these coordinates in
			// the Overworld, so where the player stands now decides where step 7 happens.
			session.overworldReturnPos = new Vector3d(player.getX(), player.getY(), player.getZ());
			header(player, "Buildpaste release checklist started - 12 steps");
			line(player, "Run /devtest again to advance, /devtest <step> to jump, /devtest status for an overview.", ChatFormatting.GRAY);
			enterStep(source, player, session);
			return;
		}

		// Steps without tracked flags return an empty list and advance at once; force bypasses the
		// check, and a forced step still runs completeStep.
		List<String> missing = missingRequirements(session);
		if (!missing.isEmpty() && !force) {
			line(player, "Step " + session.currentStep + " is not finished yet:", ChatFormatting.RED);
			for (String m : missing) {
				line(player, "  \u2718 " + m, ChatFormatting.RED);
			}
			player.sendSystemMessage(Component.literal("Use ").withStyle(ChatFormatting.GRAY)
					.append(SimpleComponent.text("/devtest force", ChatFormatting.YELLOW).clickRunCommand("/devtest force"))
					.append(Component.literal(" to skip anyway.").withStyle(ChatFormatting.GRAY)));
			return;
		}

		// completeStep works on the step being left, so it must run before currentStep changes; on
		// the last step it still runs, but step 12 has no case there and nothing happens.
		completeStep(player, session);
		if (session.currentStep >= DevTestSession.LAST_STEP) {
			line(player, "The checklist is already finished. /devtest reset starts over.", ChatFormatting.GRAY);
			return;
		}
		session.currentStep++;
		enterStep(source, player, session);
	}

	/**
	 * Moves straight to the given step without checking requirements and without running
	 * completeStep for the step being left. enterStep indexes STEP_TITLES with step - 1, so the
	 * step must be between 1 and LAST_STEP.
	 */
	public static void jumpTo(CommandSourceStack source, ServerPlayer player, int step) {
		DevTestSession session = DevTestTracker.getOrCreateSession(player);
		// The return position is set only when none is saved yet, so a jump in the middle of a
		// checklist keeps the original start point.
		if (session.overworldReturnPos == null) {
			session.overworldReturnPos = new Vector3d(player.getX(), player.getY(), player.getZ());
		}
		session.currentStep = step;
		enterStep(source, player, session);
	}

	public static void status(ServerPlayer player) {
		DevTestSession session = DevTestTracker.getSession(player);
		if (session == null || session.currentStep == 0) {
			line(player, "No devtest session. Run /devtest to start the checklist.", ChatFormatting.GRAY);
			return;
		}
		header(player, "Devtest status");
		// A step counts as done only because it is below currentStep, so steps that were forced or
		// jumped over also get a tick.
		for (int i = 1; i <= DevTestSession.LAST_STEP; i++) {
			if (i < session.currentStep) {
				line(player, " \u2714 " + i + ". " + STEP_TITLES[i - 1], ChatFormatting.DARK_GREEN);
			} else if (i == session.currentStep) {
				line(player, " \u25b6 " + i + ". " + STEP_TITLES[i - 1], ChatFormatting.GOLD);
			} else {
				line(player, " \u25cb " + i + ". " + STEP_TITLES[i - 1], ChatFormatting.GRAY);
			}
		}
		// Lists only the current step's missing requirements; earlier steps are not checked again.
		for (String m : missingRequirements(session)) {
			line(player, "   still missing: " + m, ChatFormatting.RED);
		}
	}

	public static void reset(ServerPlayer player) {
		DevTestTracker.removeSession(player);
		// Cleared here as well, so a reset during step 6 does not leave the 1.16 override active
		// for later pastes.
		Firebase.devVersionOverride = null;
		line(player, "Devtest session reset (and API version override cleared).", ChatFormatting.GRAY);
	}

	// ---------------------------------------------------------------------
	// step dispatch
	// ---------------------------------------------------------------------

	private static void enterStep(CommandSourceStack source, ServerPlayer player, DevTestSession session) {
		int step = session.currentStep;
		// The "/12" is fixed text that does not follow LAST_STEP.
		header(player, "Step " + step + "/12: " + STEP_TITLES[step - 1]);
		switch (step) {
			case 1 -> stepEnvironment(source, player);
			case 2 -> stepSmallHouse(player, session);
			case 3 -> stepLargeBuild(player);
			case 4 -> stepCherryTree(player);
			case 5 -> stepNether(player);
			case 6 -> stepBackwardsCompat(player);
			case 7 -> stepConstruct(player, session);
			case 8 -> stepPreview(player);
			case 9 -> stepRegistryStressTest(player);
			case 10 -> stepCanaryAndChest(player, session);
			case 11 -> stepErrorHandling(player);
			case 12 -> stepSummary(player, session);
		}
	}

	/**
	 * Steps 1, 7, 8 and 12 have no case, so they never block advancing; their checks are the
	 * player's own.
	 */
	private static List<String> missingRequirements(DevTestSession session) {
		List<String> missing = new ArrayList<>();
		switch (session.currentStep) {
			case 2 -> {
				// Every Direction4 value must be in placerDirections; stepSmallHouse empties that
				// set when the step is entered.
				for (Direction4 direction : Direction4.values()) {
					if (!session.placerDirections.contains(direction)) {
						missing.add("paste the house facing " + direction.getName());
					}
				}
			}
			case 3 -> {
				if (!session.largeBuildPasted) {
					missing.add("paste the large build over the medieval house");
				}
				if (!session.undoUsed) {
					missing.add("run /undopaste afterwards");
				}
			}
			case 4 -> {
				if (!session.cherryPasted) {
					missing.add("paste the cherry tree");
				}
			}
			case 5 -> {
				if (!session.undoRefusedInWrongDimension) {
					missing.add("run /undopaste in the Nether (it must refuse)");
				}
				if (!session.pasteCommandUsedInNether) {
					missing.add("run /paste in the Nether");
				}
			}
			case 6 -> {
				if (!session.compatPasteDone) {
					missing.add("paste the cherry tree with the 1.16 override active");
				}
			}
			case 9 -> {
				// A null upload id means no upload has been recorded on the session for this step
				// yet.
				if (session.registryUploadId == null) {
					missing.add("run /upload on the generated block grid");
				}
			}
			case 10 -> {
				if (session.canaryUploadId == null) {
					missing.add("run /upload on the canary build");
				}
			}
			case 11 -> {
				if (!session.pasteErrorSeen) {
					missing.add("run /paste with an invalid id");
				}
			}
		}
		return missing;
	}

	/**
	 * Cleanup for the step being left. Only startOrAdvance calls it, so jumping away with jumpTo
	 * skips it.
	 */
	private static void completeStep(ServerPlayer player, DevTestSession session) {
		switch (session.currentStep) {
			case 6 -> {
				// Undoes stepBackwardsCompat: the override is cleared and the cached cherry-tree
				// build is dropped, so the next paste fetches the data again without the 1.16
				// override.
				Firebase.devVersionOverride = null;
				Firebase.devForgetCachedBuild(BUILD_CHERRY_TREE);
				action(player, "API version override reset to 26.2 and cherry tree cache cleared");
			}
			case 7 -> {
				// Reports only when stepConstruct has stored a non-negative baseline.
				if (session.oakLogsBeforeConstruct >= 0) {
					int now = countOakLogs(player);
					// Example: 128 logs before and 100 now gives 28 used; logs picked up or
					// dropped in between also change this number.
					int used = session.oakLogsBeforeConstruct - now;
					line(player, "Construct check: " + used + " oak logs were removed from your inventory ("
							+ session.oakLogsBeforeConstruct + " -> " + now + "). Verify this matches the amount of logs in the build.", ChatFormatting.YELLOW);
				}
			}
		}
	}

	// ---------------------------------------------------------------------
	// individual steps
	// ---------------------------------------------------------------------

	private static void stepEnvironment(CommandSourceStack source, ServerPlayer player) {
		action(player, "Running /devblocks");
		DevBlocksCommand.run(source);

		// Reads the version of the loaded "minecraft" container through Fabric Loader, falling
		// back to "unknown" when there is no such container.
		String actualMcVersion = FabricLoader.getInstance().getModContainer("minecraft")
				.map(container -> container.getMetadata().getVersion().getFriendlyString())
				.orElse("unknown");
		String exampleUrl = Firebase.apiEndpoint + Firebase.getBuildDataPath("<build-id>");
		line(player, "Game version: " + actualMcVersion, ChatFormatting.WHITE);
		line(player, "getBuildData URL: " + exampleUrl, ChatFormatting.WHITE);
		Buildpaste.LOGGER.info("[devtest] getBuildData URL: {}", exampleUrl);
		// A literal string comparison, so a game version such as "26.2.1" counts as a mismatch.
		if (actualMcVersion.equals("26.2")) {
			line(player, "\u2714 API version parameter matches the game version", ChatFormatting.DARK_GREEN);
		} else {
			line(player, "\u2718 API version parameter (26.2) does NOT match the game version (" + actualMcVersion + ") - fix Firebase.MINECRAFT_VERSION before release!", ChatFormatting.RED);
		}

		// account + api reachability check (needed for the upload steps)
		MinecraftServer server = player.level().getServer();
		// Runs off the server thread; the check only cares whether the call throws, and the
		// returned id is discarded.
		TaskExecutor.runAsync("devtest-account-check", () -> {
			String error = null;
			try {
				Firebase.getSelectedBuildingID(player);
			} catch (Exception e) {
				error = e.getMessage();
			}
			String finalError = error;
			// The chat output and nextHint are queued back onto the server thread.
			server.execute(() -> {
				if (finalError == null) {
					line(player, "\u2714 Buildpaste account connected, API reachable", ChatFormatting.DARK_GREEN);
				} else {
					line(player, "\u2718 Account/API check failed (" + finalError + ") - the upload steps need a connected account (/connectaccounts)", ChatFormatting.RED);
				}
				nextHint(player);
			});
		});
	}

	private static void stepSmallHouse(Player player, DevTestSession session) {
		// Clearing the set here means every entry into step 2, by advancing or by jumping, needs
		// all directions pasted again.
		session.placerDirections.clear();
		// selectAndBind returns before the account selection finishes, so the instructions below
		// appear first and the confirmation or error follows later.
		selectAndBind(player, BUILD_SMALL_HOUSE, "small medieval house");
		line(player, "1. Left-click with the Build Placer to paste the house.", ChatFormatting.WHITE);
		line(player, "2. Paste it once for every direction (north, east, south, west) - rotate the preview by looking around; each direction is tracked.", ChatFormatting.WHITE);
		line(player, "3. Also open the Build Placer menu and test every toggle: Randomly Rotate, Place one below, Place Air, Quick Actions.", ChatFormatting.WHITE);
		line(player, "Check that the build loads facing you correctly each time and nothing is mirrored or offset.", ChatFormatting.GRAY);
	}

	private static void stepLargeBuild(Player player) {
		selectAndBind(player, BUILD_VERY_LARGE, "very large build");
		line(player, "1. Paste the very large build once with the Build Placer (left-click), so that it OVERLAPS the medieval house from step 2 (this also load-tests big transfers).", ChatFormatting.WHITE);
		line(player, "2. In the Quick Actions menu afterwards: replace one BLOCK and replace one MATERIAL, and eyeball that both were applied in the world.", ChatFormatting.WHITE);
		line(player, "3. Then run /undopaste.", ChatFormatting.WHITE);
		line(player, "Important: verify the overlapped area is fully RESTORED to the medieval house - /undopaste must bring the old blocks back, not just erase the large build.", ChatFormatting.YELLOW);
	}

	private static void stepCherryTree(Player player) {
		selectAndBind(player, BUILD_CHERRY_TREE, "cherry tree");
		line(player, "Paste the cherry tree here in the Overworld (Build Placer). Don't undo it - the next steps need it as the last paste.", ChatFormatting.WHITE);
	}

	private static void stepNether(ServerPlayer player) {
		ServerLevel nether = player.level().getServer().getLevel(Level.NETHER);
		if (nether == null) {
			line(player, "\u2718 No Nether dimension found on this server - skip with /devtest force.", ChatFormatting.RED);
			return;
		}
		// Overworld coordinates are divided by 8 and floored so negative values round down: x =
		// -17 gives -2.125, which floors to -3, where a plain int cast would give -2.
		int netherX = (int) Math.floor(player.getX() / 8.0);
		int netherZ = (int) Math.floor(player.getZ() / 8.0);
		// The platform is a 3x3 obsidian pad at a fixed height of 130, centred on the target
		// column; the player lands at y 131 on the middle block.
		int platformY = 130;
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				nether.setBlock(new BlockPos(netherX + dx, platformY, netherZ + dz), Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_ALL);
			}
		}
		// An empty relative-movement set makes every coordinate absolute; yaw and pitch are kept.
		player.teleportTo(nether, netherX + 0.5, platformY + 1, netherZ + 0.5, Set.of(), player.getYRot(), player.getXRot(), false);
		action(player, "Teleported onto the Nether roof (platform placed)");
		line(player, "1. Run /undopaste - it must REFUSE, because the last paste happened in the Overworld.", ChatFormatting.WHITE);
		line(player, "2. Then run /paste to paste the cherry tree here - checks pasting works in other dimensions.", ChatFormatting.WHITE);
	}

	private static void stepBackwardsCompat(Player player) {
		// Stays in effect for Firebase calls until the step-6 case in completeStep, reset or
		// stepSummary clears it.
		Firebase.devVersionOverride = "1.16";
		// Evicting the cached build makes the next /paste fetch it again with the override instead
		// of reusing earlier data.
		Firebase.devForgetCachedBuild(BUILD_CHERRY_TREE);
		action(player, "API version override set to 1.16, cherry tree cache cleared");
		line(player, "getBuildData URL is now: " + Firebase.apiEndpoint + Firebase.getBuildDataPath("<build-id>"), ChatFormatting.GRAY);
		line(player, "Run /paste again (cherry tree). The API must send 1.16-compatible data:", ChatFormatting.WHITE);
		line(player, "Expected: cherry leaves turn into PINK WOOL (and cherry logs into an old log type).", ChatFormatting.YELLOW);
		line(player, "Advancing with /devtest resets the override automatically.", ChatFormatting.GRAY);
	}

	private static void stepConstruct(ServerPlayer player, DevTestSession session) {
		// back to the overworld start position for a clean area
		ServerLevel overworld = player.level().getServer().getLevel(Level.OVERWORLD);
		// Without an Overworld level or a saved position, the player stays where they are and the
		// step carries on from there.
		if (overworld != null && session.overworldReturnPos != null) {
			player.teleportTo(overworld, session.overworldReturnPos.x, session.overworldReturnPos.y, session.overworldReturnPos.z, Set.of(), player.getYRot(), player.getXRot(), false);
			action(player, "Teleported back to the Overworld start position");
		}
		selectAndBind(player, BUILD_SMALL_HOUSE, "small medieval house");
		// Two separate 64-item stacks are added.
		player.addItem(new ItemStack(Items.OAK_LOG, 64));
		player.addItem(new ItemStack(Items.OAK_LOG, 64));
		action(player, "Gave you 2 stacks of oak logs");
		// Counted after the logs are added, so logs the player already carried are part of the
		// baseline and the delta in completeStep reflects only what /construct removes.
		session.oakLogsBeforeConstruct = countOakLogs(player);
		line(player, "1. Run /construct for the medieval house.", ChatFormatting.WHITE);
		line(player, "2. In the menu, click 'Construct Anyways'.", ChatFormatting.WHITE);
		line(player, "Verify: ONLY the oak log blocks of the build get placed, and the logs are removed from your inventory. The inventory delta is reported when you advance.", ChatFormatting.YELLOW);
	}

	private static void stepPreview(Player player) {
		line(player, "1. Run /preview and check the build outline renders at your position.", ChatFormatting.WHITE);
		line(player, "2. Look in different directions - the preview must rotate with you.", ChatFormatting.WHITE);
		line(player, "3. Run /_removerender and check the preview disappears.", ChatFormatting.WHITE);
	}

	private static void stepRegistryStressTest(ServerPlayer player) {
		if (!(player.level() instanceof ServerLevel level)) {
			line(player, "\u2718 Not on a server level?!", ChatFormatting.RED);
			return;
		}
		// The grid starts 4 blocks from the player on x and on z, at foot level.
		BlockPos origin = player.blockPosition().offset(4, 0, 4);
		int perRow = 48;
		int spacing = 2;
		// rows is a ceiling division: 1100 blocks gives (1100 + 47) / 48 = 23 rows, because 22
		// rows hold only 1056 blocks.
		int total = BuiltInRegistries.BLOCK.keySet().size();
		int rows = (total + perRow - 1) / perRow;
		// clear the area first so pos1/pos2 never contain stray blocks
		int clearMaxX = (perRow - 1) * spacing + 1;
		int clearMaxZ = (rows - 1) * spacing + 1;
		for (int x = -1; x <= clearMaxX; x++) {
			for (int y = -1; y <= 1; y++) {
				for (int z = -1; z <= clearMaxZ; z++) {
					BlockPos pos = origin.offset(x, y, z);
					if (!level.getBlockState(pos).isAir()) {
						// Only non-air positions are written; the flags include
						// UPDATE_SUPPRESS_DROPS so removed blocks leave no items behind.
						level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_SUPPRESS_DROPS);
					}
				}
			}
		}
		// place one instance of every registry block so the upload can be checked for completeness
		int placed = 0;
		// Every registry entry, air included, goes to index placed: column placed % 48 and row
		// placed / 48, both times spacing, so neighbours are separated by one-block gaps. Example:
		// placed 50 lands at x 4, z 2.
		for (Block block : BuiltInRegistries.BLOCK) {
			int gridX = (placed % perRow) * spacing;
			int gridZ = (placed / perRow) * spacing;
			level.setBlock(origin.offset(gridX, 0, gridZ), block.defaultBlockState(), 530);
			placed++;
		}
		// The corner is the last column of the last row, one block up, so the box covers the grid
		// layer and the layer above it, including the empty columns of a partly filled last row.
		BlockPos corner = origin.offset((perRow - 1) * spacing, 1, (rows - 1) * spacing);

		// Writes the corners into the player's UploadingDataStore so the following /upload covers
		// exactly this box.
		UploadingDataStore uploadingDataStore = PlayerDataManager.getOrCreatePlayerData(player).getUploadingDataStore();
		uploadingDataStore.setPos1(new Vector3d(origin.getX(), origin.getY(), origin.getZ()));
		uploadingDataStore.setPos2(new Vector3d(corner.getX(), corner.getY(), corner.getZ()));

		action(player, "Placed all " + placed + " registry blocks in a grid and set pos1/pos2 around it");
		line(player, "1. Run /upload. The payload is inspected automatically: every block must exist in the upload, and every entry must be an id (strings = blocks missing from AllBlocksArray).", ChatFormatting.WHITE);
		line(player, "2. After the automatic report, paste the uploaded build facing at least two different directions and check the rotation is correct and pasting has no errors.", ChatFormatting.WHITE);
	}

	/**
	 * Called once the registry upload completed. Prints the automatic verification report.
	 */
	public static void afterRegistryUpload(Player player, DevTestSession session) {
		// Only reports numbers that the upload code wrote into the session before calling this
		// method.
		header(player, "Registry upload report");
		line(player, "Uploaded entries: " + session.uploadTotalEntries, ChatFormatting.WHITE);
		// Zero raw-string entries means every uploaded entry was encoded as an id.
		if (session.uploadStringEntries == 0) {
			line(player, "\u2714 Every entry was encoded as an id - AllBlocksArray covers all placed blocks", ChatFormatting.DARK_GREEN);
		} else {
			// uploadStringSamples can be shorter than the count, and in that case a trailing ",
			// ..." marks the entries that are left out.
			line(player, "\u2718 " + session.uploadStringEntries + " entries were raw strings (not in AllBlocksArray): "
					+ String.join(", ", session.uploadStringSamples) + (session.uploadStringEntries > session.uploadStringSamples.size() ? ", ..." : ""), ChatFormatting.RED);
		}
		if (session.uploadMissingBlocks.isEmpty()) {
			line(player, "\u2714 Every block of the registry made it into the upload", ChatFormatting.DARK_GREEN);
		} else {
			// At most 20 names are shown: with 35 missing blocks, subList(0, 20) prints 20 names
			// and ", ..." is added.
			List<String> samples = session.uploadMissingBlocks.subList(0, Math.min(20, session.uploadMissingBlocks.size()));
			line(player, "\u2718 " + session.uploadMissingBlocks.size() + " registry blocks are missing from the upload (broke during placement?): "
					+ String.join(", ", samples) + (session.uploadMissingBlocks.size() > samples.size() ? ", ..." : ""), ChatFormatting.RED);
		}
		Buildpaste.LOGGER.info("[devtest] registry upload: {} entries, {} strings, {} missing registry blocks",
				session.uploadTotalEntries, session.uploadStringEntries, session.uploadMissingBlocks.size());

		// Runs the internal _copybuildid command with the uploaded id before the paste suggestion
		// is printed.
		Functions.executeCommand(player, "_copybuildid " + session.registryUploadId);
		// Clicking only suggests the command, so the player can turn to a new direction before
		// sending it.
		player.sendSystemMessage(Component.literal("Now paste it: ").withStyle(ChatFormatting.WHITE)
				.append(SimpleComponent.text("/paste " + session.registryUploadId, ChatFormatting.LIGHT_PURPLE).clickSuggestCommand("/paste " + session.registryUploadId))
				.append(Component.literal(" - facing at least two different directions.").withStyle(ChatFormatting.WHITE)));
		nextHint(player);
	}

	private static void stepCanaryAndChest(ServerPlayer player, DevTestSession session) {
		if (!(player.level() instanceof ServerLevel level)) {
			line(player, "\u2718 Not on a server level?!", ChatFormatting.RED);
			return;
		}
		// An unseeded Random gives a different canary row on each run, which is why the sequence
		// is printed and logged for comparing later.
		Random random = new Random();
		int arrayLength = AllBlocksArray.blocksArray.length;

		// canary picks: five known old blocks, three probes starting at a quarter, half and three quarters
		// of the array, and the rest from the newest array entries
		List<String> oldPicks = new ArrayList<>(Arrays.asList(CANARY_OLD_POOL));
		Collections.shuffle(oldPicks, random);
		// Exactly five old picks are kept, one for each slot index divisible by 4 in the 20-slot
		// row (0, 4, 8, 12, 16), so remove(0) below never runs out.
		oldPicks = new ArrayList<>(oldPicks.subList(0, 5));

		List<String> newCandidates = new ArrayList<>();
		// Takes the last CANARY_NEW_POOL_SIZE entries, or the whole array if it is shorter; a
		// length of 1200 gives indices 1150..1199.
		for (int i = Math.max(0, arrayLength - CANARY_NEW_POOL_SIZE); i < arrayLength; i++) {
			newCandidates.add(AllBlocksArray.blocksArray[i]);
		}
		Collections.shuffle(newCandidates, random);

		// Integer division: a length of 1200 gives probe starts 300, 600 and 900.
		int[] probeStarts = { arrayLength / 4, arrayLength / 2, 3 * arrayLength / 4 };
		List<String> arrayAsList = Arrays.asList(AllBlocksArray.blocksArray);

		// The row runs along +x, starting 2 blocks from the player on x and on z.
		BlockPos base = player.blockPosition().offset(2, 0, 2);
		session.canaryBlocks.clear();
		Set<String> used = new HashSet<>();
		int probeIndex = 0;
		// Slot plan for 20 positions: multiples of 4 take an old pick; slots 2, 10 and 18 (none
		// divisible by 4) take the array tail from the next probe start, so each probe places the
		// first usable entry at or after its mark; the other twelve slots draw from the shuffled
		// newest entries.
		for (int i = 0; i < 20; i++) {
			BlockPos pos = base.offset(i, 0, 0);
			List<String> candidates;
			if (i % 4 == 0) {
				candidates = List.of(oldPicks.remove(0));
			} else if (i == 2 || i == 10 || i == 18) {
				// Reached exactly three times (slots 2, 10 and 18), which matches the three
				// entries of probeStarts.
				candidates = arrayAsList.subList(probeStarts[probeIndex++], arrayLength);
			} else {
				candidates = newCandidates;
			}
			String chosen = placeFirstThatSticks(level, pos, candidates, used);
			// When no candidate sticks, stone is placed and "stone" is recorded, so the expected
			// sequence still lines up with the positions.
			if (chosen == null) {
				chosen = "stone";
				level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
			}
			// newCandidates is shared by twelve slots, and adding each choice here is what keeps
			// the picks distinct from one another.
			used.add(chosen);
			session.canaryBlocks.add(chosen);
		}

		// NBT chest right next to it
		BlockPos chestPos = base.offset(20, 0, 0);
		level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
		BlockEntity blockEntity = level.getBlockEntity(chestPos);
		// The chest is filled only if the block entity at that position is a ChestBlockEntity.
		if (blockEntity instanceof ChestBlockEntity chest) {
			// Enchantments are looked up through the level's registry access, and getOrThrow
			// throws if an entry is absent.
			Registry<Enchantment> enchantments = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
			ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
			sword.enchant(enchantments.getOrThrow(Enchantments.SHARPNESS), 5);
			sword.set(DataComponents.CUSTOM_NAME, Component.literal("Devtest Blade"));

			ItemStack chestplate = new ItemStack(Items.DIAMOND_CHESTPLATE);
			chestplate.enchant(enchantments.getOrThrow(Enchantments.UNBREAKING), 3);
			chestplate.set(DataComponents.CUSTOM_NAME, Component.literal("Devtest Plate"));

			// Six fixed slots; the custom names and enchantments give the stacks data that a paste
			// has to carry over.
			chest.setItem(0, sword);
			chest.setItem(1, chestplate);
			chest.setItem(2, new ItemStack(Items.GOLDEN_APPLE, 3));
			chest.setItem(3, new ItemStack(Items.DIAMOND, 7));
			chest.setItem(4, new ItemStack(Items.OAK_PLANKS, 32));
			chest.setItem(5, new ItemStack(Items.TORCH, 16));
		}

		UploadingDataStore uploadingDataStore = PlayerDataManager.getOrCreatePlayerData(player).getUploadingDataStore();
		// The box runs from the first canary to the chest: one row of 21 blocks.
		uploadingDataStore.setPos1(new Vector3d(base.getX(), base.getY(), base.getZ()));
		uploadingDataStore.setPos2(new Vector3d(chestPos.getX(), chestPos.getY(), chestPos.getZ()));

		action(player, "Placed the compat canary row + NBT chest and set pos1/pos2");

		StringBuilder sequence = new StringBuilder();
		// Numbering starts at 1, and the chest is listed last as size + 1, which is 21 when all 20
		// slots were recorded.
		for (int i = 0; i < session.canaryBlocks.size(); i++) {
			sequence.append(i + 1).append(". ").append(session.canaryBlocks.get(i)).append("  ");
		}
		sequence.append((session.canaryBlocks.size() + 1)).append(". chest (Devtest Blade: Sharpness V + more)");
		line(player, "Expected sequence (also in the console):", ChatFormatting.WHITE);
		line(player, sequence.toString(), ChatFormatting.YELLOW);
		Buildpaste.LOGGER.info("[devtest] canary sequence: {}", sequence);
		line(player, "Run /upload - the follow-up instructions appear once the upload is done.", ChatFormatting.WHITE);
	}

	/**
	 * Called when the canary upload completed: prints the current-version (chest NBT) and cross-platform check instructions.
	 */
	public static void afterCanaryUpload(Player player, DevTestSession session) {
		// Depends on canaryUploadId having been set on the session by the upload code before this
		// call.
		Functions.executeCommand(player, "_copybuildid " + session.canaryUploadId);
		header(player, "Canary uploaded: " + session.canaryUploadId);
		line(player, "A) Current version NBT check: paste it right here (/paste) and open the pasted chest - the sword must still be 'Devtest Blade' with Sharpness V.", ChatFormatting.WHITE);
		line(player, "B) Cross-platform check: this mod is FABRIC, so start a FORGE client on the latest 1.20.x with the released Buildpaste version and paste the build there:", ChatFormatting.WHITE);
		// Clicking copies the paste command to the clipboard so it can be used on a different
		// client.
		player.sendSystemMessage(SimpleComponent.text("   /paste " + session.canaryUploadId, ChatFormatting.LIGHT_PURPLE)
				.clickCopyToClipboard("/paste " + session.canaryUploadId)
				.hoverText("Click to copy for the other client"));
		line(player, "On 1.20.x, compare block by block against the expected sequence: old blocks must be EXACTLY right and in the right position (an offset there = id shift!), new 26.2 blocks may only be replaced by sensible fallbacks. Also check the chest NBT works there.", ChatFormatting.YELLOW);
		nextHint(player);
	}

	private static void stepErrorHandling(Player player) {
		// Suggests a fixed id for the error test; pasteErrorSeen, which missingRequirements
		// checks, is set by other code.
		player.sendSystemMessage(Component.literal("1. Run ").withStyle(ChatFormatting.WHITE)
				.append(SimpleComponent.text("/paste thisIdDoesNotExist123", ChatFormatting.LIGHT_PURPLE).clickSuggestCommand("/paste thisIdDoesNotExist123"))
				.append(Component.literal(" - a friendly error message must appear (tracked).").withStyle(ChatFormatting.WHITE)));
		line(player, "2. Run /buildhistory - it must list the builds pasted during this checklist.", ChatFormatting.WHITE);
	}

	private static void stepSummary(Player player, DevTestSession session) {
		line(player, "Tracked results:", ChatFormatting.WHITE);
		// Shows only the tracked flags; the direction line needs exactly four entries in
		// placerDirections.
		summaryLine(player, session.placerDirections.size() == 4, "Build Placer pastes in all 4 directions");
		summaryLine(player, session.largeBuildPasted, "Large build pasted");
		summaryLine(player, session.undoUsed, "/undopaste used on overlapping paste");
		summaryLine(player, session.cherryPasted, "Cherry tree pasted");
		summaryLine(player, session.undoRefusedInWrongDimension, "/undopaste refused in the Nether");
		summaryLine(player, session.pasteCommandUsedInNether, "/paste in the Nether");
		summaryLine(player, session.compatPasteDone, "1.16 backwards-compat paste");
		// Counts as done as soon as an upload id exists; raw-string entries are only flagged in
		// the text.
		summaryLine(player, session.registryUploadId != null, "Registry grid uploaded" + (session.uploadStringEntries > 0 ? " (had STRING entries!)" : ""));
		summaryLine(player, session.canaryUploadId != null, "Compat canary + NBT chest uploaded");
		summaryLine(player, session.pasteErrorSeen, "Invalid-id error handling");
		line(player, "Manual checks (eyeballed, not tracked): Quick Actions replace, undo restore, 1.16 pink wool, construct result, preview, rotation pastes, chest NBT, 1.20.x Forge cross-check, /buildhistory, Build Placer menu toggles.", ChatFormatting.GRAY);
		line(player, "If everything above is green and the manual checks passed: ready for release. /devtest reset clears the session.", ChatFormatting.GOLD);
		// Clears an override that is still set, which happens when step 6 was left without going
		// through completeStep, for example by jumpTo.
		if (Firebase.devVersionOverride != null) {
			Firebase.devVersionOverride = null;
			line(player, "(API version override was still set - cleared it.)", ChatFormatting.RED);
		}
	}

	// ---------------------------------------------------------------------
	// helpers
	// ---------------------------------------------------------------------

	private static void selectAndBind(Player player, String buildId, String label) {
		// Overwrites whatever the main hand held with a new Build Placer.
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BUILD_PLACER));
		action(player, "Build Placer placed into your main hand");

		MinecraftServer server = player.level().getServer();
		// The account-side selection runs asynchronously; a result of 1 means success, and any
		// other value stops before the local selection is touched.
		TaskExecutor.runAsync("devtest-select-build", () -> {
			int ok = Firebase.setSelectedBuildingID(player.getStringUUID(), buildId);
			server.execute(() -> {
				if (ok != 1) {
					line(player, "\u2718 Couldn't select the " + label + " (" + buildId + ") on your account - is it connected?", ChatFormatting.RED);
					return;
				}
				// The local selected id and the bindbuild command run only after the account
				// accepted the id, and on the server thread, so the bound build matches the
				// account selection.
				PlayerDataManager.getOrCreatePlayerData(player).setSelectedBuildId(buildId);
				Functions.executeCommand(player, "bindbuild");
				action(player, "Selected and bound: " + label + " (" + buildId + ")");
			});
		});
	}

	private static Block blockByPath(String path) {
		// Resolves a bare path in the default namespace.
		return BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(path));
	}

	/** Places the first unused candidate block that is still there after placement, returns its id (null if none sticks). */
	private static String placeFirstThatSticks(ServerLevel level, BlockPos pos, List<String> candidates, Set<String> used) {
		for (String candidate : candidates) {
			// Already-used ids are skipped so that no id appears twice in the row.
			if (used.contains(candidate)) {
				continue;
			}
			Block block = blockByPath(candidate);
			// The block registry resolves unknown ids to air, so such entries are skipped as
			// unusable.
			if (block == Blocks.AIR) {
				continue;
			}
			// A candidate that fails the check below stays in place until the next candidate or
			// the stone fallback overwrites it.
			level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
			// Compares the registry path of whatever is at pos after placement, ignoring the
			// namespace; a block that turned into something else does not count as stuck.
			if (BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).getPath().equals(candidate)) {
				return candidate;
			}
		}
		return null;
	}

	private static int countOakLogs(Player player) {
		int count = 0;
		// Adds up oak logs across every inventory slot up to getContainerSize.
		for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
			ItemStack stack = player.getInventory().getItem(i);
			if (stack.is(Items.OAK_LOG)) {
				count += stack.getCount();
			}
		}
		return count;
	}

	private static void summaryLine(Player player, boolean ok, String text) {
		line(player, (ok ? " \u2714 " : " \u2718 ") + text, ok ? ChatFormatting.DARK_GREEN : ChatFormatting.RED);
	}

	/**
	 * header, line and action are the formatting helpers every step uses for chat output: gold
	 * bold banners, plain coloured text, and dark-grey notices marked with an arrow.
	 */
	private static void header(Player player, String text) {
		player.sendSystemMessage(Component.literal("== " + text + " ==").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
	}

	private static void line(Player player, String text, ChatFormatting color) {
		player.sendSystemMessage(Component.literal(text).withStyle(color));
	}

	private static void action(Player player, String text) {
		player.sendSystemMessage(Component.literal("\u25b8 " + text).withStyle(ChatFormatting.DARK_GRAY));
	}

	/**
	 * The clickable /devtest runs the command directly, which advances through startOrAdvance.
	 */
	private static void nextHint(Player player) {
		player.sendSystemMessage(Component.literal("When done: ").withStyle(ChatFormatting.GRAY)
				.append(SimpleComponent.text("/devtest", ChatFormatting.YELLOW).clickRunCommand("/devtest"))
				.append(Component.literal(" for the next step.").withStyle(ChatFormatting.GRAY)));
	}
}
