// Stand-in for Minecraft's ServerPlayer: a player in a level, keeping the chat lines it was sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private final Level level;
    private final List<Component> sentMessages = new ArrayList<>();

    public ServerPlayer(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void sendSystemMessage(Component message) {
        sentMessages.add(message);
    }

    public List<Component> getSentMessages() {
        return sentMessages;
    }
}
