/*
 * Starts the game from the built jar with a player that records chat. The tests then drive the mod
 * through key presses, chat commands, config edits and drawn frames. Rendering checks read back
 * pixels at fixed window points and compare their brightness as ratios. All tests share one game
 * and its static config, so each puts back what it changes, usually before asserting, so that a
 * failure cannot spill into later tests.
 */
package com.welnoza.eisenshadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runner.RunWith;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

/** The mod as the game loads it. Points are window pixels of the stand-in world's ground. */
@RunWith(GameIT.Runner.class)
public class GameIT {

    /**
     * The jar is the build's own output; start deletes the config so the mod writes its defaults.
     */
    static final File JAR = new File("target/eisenshadows-1.3.0.jar"), CFG = new File("target/it-game/config/eisenshadows.cfg");
    /** Ground at x 12.5, z 12.5; under the roof at 7.5, 12.5; 12.5, 5.5; by the glowstone at 4.5, 13.5; 11.6, 6.25. */
    static final int[] OPEN = {418, 279}, ROOF = {504, 279}, GLARE = {414, 211}, TORCH = {550, 286}, SHADOW = {436, 221};
    /**
     * Every chat message sent to the player, in order; tests read its last entry or its size.
     */
    static final List<String> chat = new ArrayList<String>();
    static Minecraft mc;

    @BeforeClass
    public static void start() throws Exception {
        CFG.delete();
        mc = Minecraft.start(JAR, new File("target/it-game"), Side.CLIENT);
        // Overrides the message method so the text is recorded rather than shown.
        mc.field_71439_g = new EntityClientPlayerMP(mc.field_71441_e) {
            @Override
            public void func_145747_a(IChatComponent message) {
                chat.add(message.func_150260_c());
            }
        };
        mc.field_71439_g.setPosition(12, 10, -6);
    }

    @Test
    public void f7TogglesSavesAndTellsThePlayer() throws Exception {
        pressF7();
        assertTrue(read().contains("B:ativado=false") && chat.get(chat.size() - 1).endsWith("desligadas"));
        EntityClientPlayerMP player = mc.field_71439_g;
        // With no player, the second press must still toggle but send nothing.
        mc.field_71439_g = null;
        int lines = chat.size();
        pressF7();
        mc.field_71439_g = player;
        assertTrue(ShadowConfig.enabled);
        assertEquals(lines, chat.size());
    }

    @Test
    public void configIsWrittenClampedParsedAndKept() throws Exception {
        // Each key sits on its own indented line, such as "    B:ativado=false". Splitting on that
        // prefix gives one piece per key plus the header, so 25 keys.
        assertEquals(25, read().split("\n\\s+\\w:").length - 1);
        // Out-of-range values are clamped on load: 8000 becomes 4096, and each colour channel is
        // clamped to 0..1.
        edit("resolucao=8000", "corSombra=1.5,0.9,-1");
        ShadowConfig.load();
        assertEquals(4096, ShadowConfig.resolution);
        assertEquals("[1.0, 0.9, 0.0]", Arrays.toString(new float[]{ShadowConfig.tintR, ShadowConfig.tintG, ShadowConfig.tintB}));
        // A colour with two parts is malformed. The assertions show that the earlier 0.9 is kept
        // and that the later load leaves the file's modified time alone.
        edit("corSombra=0.2,0.2");
        ShadowConfig.load();
        CFG.setLastModified(1000000L);
        ShadowConfig.load();
        assertEquals(1000000L, CFG.lastModified());
        assertEquals(0.9f, ShadowConfig.tintG, 0f);
        edit("resolucao=1024", "corSombra=0.88,0.93,1.0");
        ShadowConfig.load();
        // Switching off must persist: a fresh init from the file reads it back as off.
        ShadowConfig.setEnabled(false);
        ShadowConfig.init(CFG);
        assertFalse(ShadowConfig.enabled);
        ShadowConfig.setEnabled(true);
    }

    @Test
    public void commandSwitchesReloadsAndTellsTheState() throws Exception {
        command("/sombras desligar");
        assertFalse(ShadowConfig.enabled);
        command("/sombras ligar");
        edit("distancia=100", "resolucao=512");
        // The reply names the new values at once. The map is rebuilt only when a frame is drawn,
        // hence look() before info.
        command("/sombras recarregar");
        assertTrue(chat.get(chat.size() - 1).contains("resolucao 512, distancia 100"));
        look();
        assertTrue(ShadowRenderer.info().get(1).contains("512x512, distancia 100"));
        edit("distancia=64", "resolucao=1024");
        // recarregar replies with one line; info and an unknown word reply with as many lines as
        // info() has.
        for (String line : new String[]{"/sombras recarregar", "/sombras info", "/sombras xyz"}) {
            chat.clear();
            command(line);
            assertEquals(line.endsWith("r") ? 1 : ShadowRenderer.info().size(), chat.size());
        }
        // Completion offers the subcommands that match the first word, and nothing for later
        // words.
        assertEquals(Arrays.asList("recarregar"), new CommandSombras().func_71516_a(null, new String[]{"re"}));
        assertNull(new CommandSombras().func_71516_a(null, new String[]{"info", ""}));
    }

    @Test
    public void materialMapFollowsTheRules() {
        // One RGBA texel per sprite is read back; stone is all zeros.
        assertEquals("[255, 255, 255, 0][179, 51, 0, 255][0, 0, 0, 0]",
                cell("water_still") + cell("diamond_ore") + cell("stone"));
        // stone=x cannot be parsed. glass 0.5 becomes 128, since 0.5 × 255 = 127.5 rounds up.
        ShadowConfig.materials = new String[]{"stone=x", "glass=0.5"};
        MaterialMask.rebuild();
        MinecraftForge.EVENT_BUS.post(new TextureStitchEvent.Post(new TextureMap(1)));
        assertEquals("[128, 153, 0, 0]", cell("glass"));
        // Reloading the file and rebuilding brings back the default rules for later tests.
        ShadowConfig.load();
        MaterialMask.rebuild();
    }

    @Test
    public void groundUnderTheRoofIsShadedBySkyLightOnly() {
        // Darkness 0.38, as restored below, and tint (0.88, 0.93, 1) predict 0.62 × 0.937 ≈ 0.58
        // for the roof over open ground.
        float ratio = ratio(look(ROOF, OPEN));
        assertEquals((1 - ShadowConfig.darkness) * (0.88f + 0.93f + 1f) / 3, ratio, 0.08f);
        mc.field_71441_e.rain = 1;
        // Full rain leaves 15% of the shadow's depth: 1 − 0.15 × (1 − 0.58) ≈ 0.94.
        assertEquals(1 - 0.15f * (1 - ratio), ratio(look(ROOF, OPEN)), 0.05f);
        mc.field_71441_e.rain = 0;
        ShadowConfig.enabled = false;
        assertEquals(1f, ratio(look(ROOF, OPEN)), 0.05f);
        ShadowConfig.enabled = true;
        ShadowConfig.darkness = 0.9f;
        // At darkness 0.9 the roof lies deep in shadow while the glowstone keeps the torch point
        // more than three times brighter.
        float[] torch = look(TORCH, ROOF);
        // Restored before asserting, so a failure cannot leave 0.9 for later tests.
        ShadowConfig.darkness = 0.38f;
        assertTrue(ratio(torch) > 3);
    }

    @Test
    public void moonlightTintsTheSkyAndCastsWeakerShadows() {
        // 18000 is night, lit by the moon; 6000, restored below, is day.
        mc.field_71441_e.time = 18000;
        float[] moon = look(ROOF, OPEN);
        ShadowConfig.moonEnabled = false;
        float[] vanilla = look(OPEN);
        ShadowConfig.moonEnabled = true;
        mc.field_71441_e.time = 6000;
        // Moon shadows at 0.6 of the day's depth: 1 − 0.6 × (1 − 0.58) ≈ 0.75.
        assertEquals(1 - 0.6f * (1 - 0.58f), ratio(moon), 0.1f);
        // Open ground's blue over red under the moon, divided by the same ratio with the moon off,
        // should be about 1.2/0.74 ≈ 1.62.
        assertEquals(1.2f / 0.74f, moon[5] / moon[3] / (vanilla[2] / vanilla[0]), 0.3f);
    }

    @Test
    public void entitiesCastAndReceiveShadows() {
        mc.field_71441_e.time = 3000;
        EntityLivingBase mob = new EntityLivingBase(mc.field_71441_e);
        mob.setPosition(12.5, 2, 6.5);
        float without = ratio(look(SHADOW, OPEN));
        mc.field_71441_e.field_72996_f.add(mob);
        float with = ratio(look(SHADOW, OPEN));
        mc.field_71441_e.field_72996_f.remove(mob);
        mc.field_71441_e.time = 6000;
        // The point must lose more than a fifth of its brightness while the mob is present.
        assertTrue(with < 0.8f * without);
        for (int i = 0; i < 2; i++) FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // After two end-of-tick events, world entity 1 must be drawn below the full sky light of
        // 240, while entity 0 keeps 240.
        assertTrue(skyLight(1) < 220);
        assertEquals(240f, skyLight(0), 0f);
    }

    @Test
    public void materialsShineInTheSun() {
        // A 60° tilt takes the sun out of the x-y plane. With full shine on grass tops, raising
        // shine from 0 to 1 must lift the glare point's blue by over 0.2.
        ShadowConfig.sunTilt = 60;
        ShadowConfig.materials = new String[]{"grass_top=1.0,0.2"};
        MaterialMask.rebuild();
        ShadowConfig.shine = 0;
        float[] dull = look(GLARE);
        ShadowConfig.shine = 1;
        float[] shiny = look(GLARE);
        ShadowConfig.load();
        MaterialMask.rebuild();
        assertTrue(shiny[2] > dull[2] + 0.2f);
    }

    @Test
    public void aFailureLeavesPlainTerrain() {
        // A side of 1048576 texels makes the rebuild fail. The frame must still draw, with the
        // ground's green above its blue.
        ShadowConfig.resolution = 1 << 20;
        ShadowRenderer.requestReload();
        float[] ground = look(OPEN);
        assertTrue(ShadowRenderer.broken && ShadowRenderer.info().get(0).contains("FALHOU"));
        assertTrue(ground[1] > ground[2]);
        ShadowConfig.resolution = 1024;
        // ShadowRenderer never clears broken, so the test clears it for later tests.
        ShadowRenderer.broken = false;
    }

    static void pressF7() {
        // Marks F7 as pressed, then posts the key event for the mod's handler.
        KeyBinding.func_74507_a(Keyboard.KEY_F7);
        FMLCommonHandler.instance().bus().post(new InputEvent.KeyInputEvent());
    }

    static void command(String line) {
        // A result of 1 means the client handler took the command.
        assertEquals(1, ClientCommandHandler.instance.func_71556_a(mc.field_71439_g, line));
    }

    static String read() throws Exception {
        return new String(Files.readAllBytes(CFG.toPath()), "UTF-8");
    }

    /** Sets keys ("name=value") in the file. */
    static void edit(String... keys) throws Exception {
        String text = read();
        // Replaces the whole line of each key and keeps its type letter: edit("ativado=true")
        // turns "    B:ativado=false" into "    B:ativado=true".
        for (String k : keys) text = text.replaceAll("(?m)^(\\s*\\w):" + k.split("=")[0] + "=.*$", "$1:" + k);
        Files.write(CFG.toPath(), text.getBytes("UTF-8"));
    }

    static String cell(String sprite) {
        // 64 bytes hold 16 RGBA texels, so the whole mask is read back at once.
        ByteBuffer b = BufferUtils.createByteBuffer(64);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, MaterialMask.texture);
        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, b);
        TextureAtlasSprite s = mc.blocks.sprite(sprite);
        // One texel per 16-pixel sprite, four to a row: a sprite at x 32, y 16 is texel 16/4 +
        // 32/16 = 6, at byte 24.
        int at = (s.func_110967_i() / 4 + s.func_130010_a() / 16) * 4;
        return Arrays.toString(new int[]{b.get(at) & 255, b.get(at + 1) & 255, b.get(at + 2) & 255, b.get(at + 3) & 255});
    }

    /** Draws a frame; the mean colour of 5x5 pixels around each point, RGB after RGB. */
    static float[] look(int[]... points) {
        // Draws frame 0; called with no points, it only runs the frame.
        mc.frame(0);
        float[] out = new float[points.length * 3];
        for (int i = 0; i < points.length; i++) {
            ByteBuffer b = BufferUtils.createByteBuffer(100);
            GL11.glReadPixels(points[i][0] - 2, points[i][1] - 2, 5, 5, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, b);
            // Adds the R, G and B of each of the 25 pixels, skipping alpha, each divided by 255
            // and by 25 to give means in 0..1.
            for (int p = 0; p < 100; p++) if (p % 4 < 3) out[i * 3 + p % 4] += (b.get(p) & 255) / 255f / 25;
        }
        return out;
    }

    /** The first point's brightness over the second's. */
    static float ratio(float[] c) {
        // Uses only the first two points.
        return (c[0] + c[1] + c[2]) / (c[3] + c[4] + c[5]);
    }

    /** The sky light coordinate a world entity is drawn with. */
    static float skyLight(int entity) {
        // Draws the given world entity, then reads the current texture coordinate of unit 1, whose
        // second component is the sky light. Unit 0 is made active again afterwards.
        RenderManager.field_78727_a.func_147937_a(mc.field_71441_e.field_72996_f.get(entity), 0);
        FloatBuffer b = BufferUtils.createFloatBuffer(16);
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        GL11.glGetFloat(GL11.GL_CURRENT_TEXTURE_COORDS, b);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        return b.get(1);
    }

    /** Runs the tests inside the game's class loader, where the built jar's transformer patched RenderGlobal. */
    public static class Runner extends BlockJUnit4ClassRunner {
        public Runner(Class<?> test) throws Exception {
            // Loading the test class through the jar's loader makes all of its references resolve
            // to the patched classes.
            super(Main.loader(JAR).loadClass(test.getName()));
        }
    }
}
