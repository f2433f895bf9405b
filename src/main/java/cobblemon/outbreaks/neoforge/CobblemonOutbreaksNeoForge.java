/*
 * Connects NeoForge to the shared outbreak code: the constructor runs the common setup once, then
 * adds two game-bus listeners, so server level ticks drive OutbreakManager and command
 * registration adds OutbreakCommands to the dispatcher.
 */
package cobblemon.outbreaks.neoforge;

import cobblemon.outbreaks.CobblemonOutbreaks;
import cobblemon.outbreaks.command.OutbreakCommands;
import cobblemon.outbreaks.outbreak.OutbreakManager;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * NeoForge 端入口。初始化交给 common 的 {@link CobblemonOutbreaks}，
 * 这里只负责把事件桥接到 NeoForge。
 */
@Mod("cobblemon_outbreaks")
public final class CobblemonOutbreaksNeoForge {

    public CobblemonOutbreaksNeoForge(IEventBus modBus) {
        // Runs before the listeners are added, so shared setup is done before any tick or command
        // event reaches this class.
        CobblemonOutbreaks.init();

        // 把 common 的 tick 接到 Level 的 post 事件，只处理服务端 Level，每个维度一份。
        NeoForge.EVENT_BUS.addListener(this::onLevelTick);
        // 命令通过 Brigadier 树注册（OutbreakCommands）
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
    }

    private void onLevelTick(LevelTickEvent.Post event) {
        // Client levels fail the instanceof check; shouldTickLevel then gates each server level,
        // and a rejected level skips that tick.
        if (event.getLevel() instanceof ServerLevel sl && OutbreakManager.shouldTickLevel(sl)) {
            OutbreakManager.tick(sl);
        }
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        OutbreakCommands.register(event.getDispatcher());
    }
}
