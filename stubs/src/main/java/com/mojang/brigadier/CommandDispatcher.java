// Stand-in for Brigadier: the command tree; parses an input against it and runs the matching command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true);

    /** How far a parse got: the last node matched, where, its arguments, and an argument's error there. */
    private record Parse<S>(CommandNode<S> node, int cursor, Map<String, Object> arguments, CommandSyntaxException error) {
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        // A top-level command with the same name as an earlier one replaces it, and the earlier
        // command's branches are lost. Brigadier instead merges the new node's command and
        // children into the existing node.
        root.addChild(node);
        return root.getChild(node.getName());
    }

    /** Runs the command of the deepest node that took the whole input; otherwise throws the game's parse error. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parse<S> parse = parse(root, reader, source, new LinkedHashMap<>());
        if (parse.cursor() == input.length() && parse.node().getCommand() != null) {
            return parse.node().getCommand().run(new CommandContext<>(source, parse.arguments()));
        }
        if (parse.error() != null) throw parse.error();
        String message = parse.cursor() == input.length() || parse.node() == root
                ? "Unknown or incomplete command. See below for error" : "Incorrect argument for command";
        throw new CommandSyntaxException(message, input, parse.cursor());
    }

    private Parse<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        int start = reader.getCursor();
        Parse<S> best = new Parse<>(node, start, arguments, null);
        if (!reader.canRead()) return best;
        for (CommandNode<S> child : relevantChildren(node, reader, source)) {
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                if (child.getType() == null) reader.setCursor(start + child.getName().length());
                else childArguments.put(child.getName(), child.getType().parse(reader));
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                if (best.error() == null && best.node() == node) best = new Parse<>(node, start, arguments, e);
                continue;
            }
            if (reader.canRead()) reader.skip();
            Parse<S> parse = parse(child, reader, source, childArguments);
            // Returns the first child whose parse consumes the whole input and ends on a command.
            // Brigadier parses every relevant child and then ranks the results, preferring those
            // with no input left and no errors.
            if (parse.cursor() == reader.getString().length() && parse.node().getCommand() != null) return parse;
            if (parse.cursor() > best.cursor() || (parse.cursor() == best.cursor() && best.error() == null)) best = parse;
        }
        reader.setCursor(best.cursor());
        return best;
    }

    /** The literal child that the next word names if there is one, else the argument children; only usable ones. */
    private List<CommandNode<S>> relevantChildren(CommandNode<S> node, StringReader reader, S source) {
        String rest = reader.getRemaining();
        String word = rest.contains(" ") ? rest.substring(0, rest.indexOf(' ')) : rest;
        CommandNode<S> literal = node.getChild(word);
        if (literal != null && literal.getType() == null) return literal.canUse(source) ? List.of(literal) : List.of();
        return node.getChildren().stream().filter(child -> child.getType() != null && child.canUse(source)).toList();
    }
}
