// Stand-in: part of the program that plays the game's part. Loads the mod through fabric.mod.json,
// makes the integrated server (overworld and nether, a flat world) with one player and its client
// side, and performs one action a line, returning what the game showed.
package host;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class Host {
    /** The player's UUID; the build API stand-in's sample data holds its account. */
    public static final UUID PLAYER_UUID = UUID.fromString("5b0e6d2a-3c41-4f8e-9a27-1d6c8e4f2b90");

    private static MinecraftServer server;
    private static ServerPlayer player;

    private Host() {
    }

    /** A bad action line (its message is printed as is). */
    private static final class ActionError extends RuntimeException {
        ActionError(String message) {
            super(message);
        }
    }

    /** Starts the mod, the server and the player once per JVM; returns what was printed. */
    public static synchronized String start() {
        // A second call sets up nothing again and returns only what was printed since the last
        // take.
        if (server != null) return Console.take();
        try {
            if (System.getProperty("fabric.configDir") == null) {
                System.setProperty("fabric.configDir", Files.createTempDirectory("buildpaste-config").toString());
            }
            for (String name : FabricLoader.getInstance().getEntrypointClassNames("main")) {
                ((ModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitialize();
            }
            for (String name : FabricLoader.getInstance().getEntrypointClassNames("client")) {
                ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("Cannot start the mod", e);
        }
        server = new MinecraftServer();
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(),
                new CommandBuildContext(), Commands.CommandSelection.INTEGRATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        player = new ServerPlayer(server.overworld(), PLAYER_UUID);
        player.teleportTo(server.overworld(), 0.5, 64, 0.5, Set.of(), 180, 30, false);
        server.getPlayerList().getPlayers().add(player);
        Minecraft.getInstance().player = new LocalPlayer(player);
        Minecraft.getInstance().level = Minecraft.getInstance().player.level();
        return Console.take();
    }

    public static MinecraftServer server() {
        return server;
    }

    public static ServerPlayer player() {
        return player;
    }

    /** Performs one action (see Main) and returns everything printed since the last call. */
    public static synchronized String act(String line) {
        try {
            perform(line.trim());
        } catch (ActionError | NumberFormatException e) {
            Console.line("[error] " + e.getMessage());
        } catch (Throwable e) {
            Console.line("[error] " + e);
        }
        return Console.take();
    }

    private static void perform(String line) {
        if (line.startsWith("/")) {
            Minecraft.getInstance().player.connection.sendCommand(line.substring(1));
            return;
        }
        String[] word = line.split("\\s+");
        LocalPlayer client = Minecraft.getInstance().player;
        switch (word[0]) {
            // Unlike the game's /give, this replaces the stack in the main hand rather than adding
            // to the inventory.
            case "give" -> give(arg(word, 1), word.length > 2 ? Integer.parseInt(word[2]) : 1);
            case "slot" -> {
                int slot = Integer.parseInt(arg(word, 1));
                if (slot < 0 || slot > 8) throw new ActionError("slot must be 0 to 8, found " + slot);
                player.getInventory().setSelectedSlot(slot);
            }
            case "look" -> player.teleportTo((ServerLevel) player.level(), player.getX(), player.getY(), player.getZ(), Set.of(),
                    Float.parseFloat(arg(word, 1)), Float.parseFloat(arg(word, 2)), false);
            case "tp" -> player.teleportTo(word.length > 4 ? dimension(arg(word, 4)) : (ServerLevel) player.level(), Double.parseDouble(arg(word, 1)),
                    Double.parseDouble(arg(word, 2)), Double.parseDouble(arg(word, 3)), Set.of(), player.getYRot(), player.getXRot(), false);
            case "attack" -> attack(client);
            case "use" -> use(client);
            case "tick" -> {
                for (int i = word.length > 1 ? Integer.parseInt(arg(word, 1)) : 1; i > 0; i--) tick();
            }
            case "menu" -> menu();
            case "click" -> {
                // The cursor is emptied before each click, so a stack picked up by one click is
                // not carried into the next as it would be in the game.
                player.containerMenu.setCarried(ItemStack.EMPTY);
                int slot = Integer.parseInt(arg(word, 1));
                if (slot < 0 || slot >= player.containerMenu.slots.size()) throw new ActionError("no slot " + slot);
                player.containerMenu.clicked(slot, 0, ContainerInput.PICKUP, player);
            }
            case "render" -> RenderFrames.render(word.length > 1 ? Integer.parseInt(arg(word, 1)) : 1);
            case "tooltip" -> {
                ItemStack stack = client.getItemInHand(InteractionHand.MAIN_HAND);
                if (stack.isEmpty()) return;
                List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
                ItemTooltipCallback.EVENT.invoker().getTooltip(stack, Item.TooltipContext.EMPTY, TooltipFlag.NORMAL, lines);
                lines.forEach(text -> Console.line("[tooltip] " + text.getString()));
            }
            case "block" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(arg(word, 1)), Integer.parseInt(arg(word, 2)), Integer.parseInt(arg(word, 3)));
                Console.line("[block] " + player.level().getBlockState(pos).toString().replaceFirst("^Block\\{(.*?)}", "$1"));
            }
            case "quit" -> {
                // Only the two disconnect events fire; the server and the player stay in place.
                ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.connection, Minecraft.getInstance());
                ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
            }
            default -> throw new ActionError("unknown action: " + line);
        }
    }

    private static String arg(String[] word, int index) {
        if (index >= word.length) throw new ActionError("missing argument " + index + " of " + word[0]);
        return word[index];
    }

    private static void give(String id, int count) {
        Identifier key = Identifier.tryParse(id);
        Item item = key == null ? null : BuiltInRegistries.ITEM.getOptional(key).orElse(null);
        if (item == null) throw new ActionError("Unknown item '" + id + "'");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, count));
    }

    private static ServerLevel dimension(String name) {
        return switch (name) {
            case "overworld" -> server.getLevel(Level.OVERWORLD);
            case "the_nether" -> server.getLevel(Level.NETHER);
            default -> throw new ActionError("unknown dimension: " + name);
        };
    }

    /** The block the player looks at within 5 blocks, or a miss. */
    private static BlockHitResult target(Level level) {
        return level.clip(new ClipContext(player.getEyePosition(), player.getEyePosition().add(player.getLookAngle().scale(5)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    /** Left click: the client may cancel; otherwise a targeted block breaks if the held item lets it. */
    private static void attack(LocalPlayer client) {
        if (ClientPreAttackCallback.EVENT.invoker().onClientPlayerPreAttack(Minecraft.getInstance(), client, 1)) return;
        BlockHitResult hit = target(player.level());
        if (hit.getType() == HitResult.Type.MISS) return;
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        BlockPos pos = hit.getBlockPos();
        if (held.isEmpty() || held.getItem().canDestroyBlock(held, player.level().getBlockState(pos), player.level(), pos, player)) {
            // The block becomes air at once, with no breaking time, unlike survival mining in the
            // game.
            player.level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    /** Right click: the use callbacks (client, then server), then the held item's use on the block. */
    private static void use(LocalPlayer client) {
        BlockHitResult hit = target(player.level());
        InteractionHand hand = InteractionHand.MAIN_HAND;
        if (hit.getType() == HitResult.Type.MISS) {
            if (UseItemCallback.EVENT.invoker().interact(client, client.level(), hand) == InteractionResult.PASS) {
                UseItemCallback.EVENT.invoker().interact(player, player.level(), hand);
            }
            return;
        }
        if (UseBlockCallback.EVENT.invoker().interact(client, client.level(), hand, hit) != InteractionResult.PASS
                || UseBlockCallback.EVENT.invoker().interact(player, player.level(), hand, hit) != InteractionResult.PASS) {
            return;
        }
        ItemStack held = player.getItemInHand(hand);
        if (!held.isEmpty()) held.getItem().useOn(new UseOnContext(player, hand, hit));
    }

    /**
     * Runs queued tasks and the end-of-tick events, then waits for the mod's background threads, so
     * what they queued runs on the next tick (a load shows "loading" for one tick).
     */
    private static void tick() {
        // Only the end-of-tick events fire here, not the start-of-tick events that Fabric also
        // fires in the game.
        Minecraft.getInstance().runTasks();
        server.runTasks();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(Minecraft.getInstance());
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        RenderFrames.awaitIdle("buildpaste-worker");
        RenderFrames.awaitIdle("buildpaste-preview-baker");
    }

    /** The open container's non-empty slots: index, item, count, name (and colour), menu custom data. */
    private static void menu() {
        if (player.containerMenu == player.inventoryMenu) {
            Console.line("[menu] no container open");
            return;
        }
        for (Slot slot : player.containerMenu.slots) {
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) continue;
            Component name = stack.getHoverName();
            StringBuilder text = new StringBuilder("[menu] " + slot.index + " " + BuiltInRegistries.ITEM.getKey(stack.getItem())
                    + " x" + stack.getCount() + " \"" + name.getString() + "\"");
            if (name.getStyle() != null && name.getStyle().getColor() != null) text.append(" ").append(name.getStyle().getColor());
            CustomData data = stack.get(DataComponents.CUSTOM_DATA);
            CompoundTag tag = data == null ? new CompoundTag() : data.copyTag();
            tag.getString("menu.action").ifPresent(action -> text.append(" action=").append(action));
            tag.getString("menu.active").ifPresent(active -> text.append(" active=").append(active));
            Console.line(text.toString());
        }
    }
}
