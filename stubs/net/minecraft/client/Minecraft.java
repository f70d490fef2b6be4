package net.minecraft.client;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

/**
 * Host stand-in: the game. start() opens the window, loads the mod from its jar as FML does ({@code
 * @Mod} class created, sent pre-init, then init after the atlas stitch) and builds the world; run()
 * loops: frames, client ticks 20 times a second, F7 from the window, lines from standard input.
 */
public class Minecraft {

    private static Minecraft instance;

    public EntityClientPlayerMP field_71439_g;
    public WorldClient field_71441_e;
    public RenderGlobal field_71438_f;
    public EntityLivingBase field_71451_h;
    public TextureMap blocks;
    private int lightmap;

    public static Minecraft func_71410_x() {
        return instance;
    }

    public static Minecraft start(File jar, File gameDir, Side side) throws Exception {
        Minecraft mc = instance = new Minecraft();
        if (side.isClient()) {
            Display.setDisplayMode(new DisplayMode(854, 480));
            Display.create();
        }
        List<Object> mods = new ArrayList<Object>();
        try (JarFile jf = new JarFile(jar)) {
            for (JarEntry e : Collections.list(jf.entries())) {
                String n = e.getName();
                if (!n.endsWith(".class")) continue;
                String name = n.substring(0, n.length() - 6).replace('/', '.');
                Class<?> c = Class.forName(name, false, Minecraft.class.getClassLoader());
                Mod mod = c.getAnnotation(Mod.class);
                if (mod == null) continue;
                Object instance = c.newInstance();
                mods.add(instance);
                // Only pre-init and, further down, init reach the mod here; FML also sends the
                // construction and post-init events.
                send(instance, new FMLPreInitializationEvent(side, new File(gameDir, "config/" + mod.modid() + ".cfg")));
            }
        }
        if (side.isClient()) mc.setUp();
        for (Object mod : mods) send(mod, new FMLInitializationEvent(side));
        return mc;
    }

    private static void send(Object mod, Object event) throws Exception {
        for (Method m : mod.getClass().getMethods()) {
            if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) m.invoke(mod, event);
        }
    }

    private void setUp() {
        blocks = new TextureMap(0);
        blocks.stitch(new String[]{"stone", "grass_top", "log", "planks", "water_still", "diamond_ore", "glass", "gold_block",
            "glowstone", "wool_colored_red"}, new int[]{0x808080, 0x5f9f35, 0x6b5230, 0xa0824f, 0x2f5fd0, 0x808080, 0xd0e8f0,
            0xf5d442, 0xf0c060, 0xa02020});
        // Only the Post stitch event is posted here; the game posts TextureStitchEvent.Pre before
        // stitching as well.
        MinecraftForge.EVENT_BUS.post(new TextureStitchEvent.Post(blocks));
        field_71441_e = new WorldClient();
        field_71451_h = field_71439_g = new EntityClientPlayerMP(field_71441_e);
        field_71439_g.setPosition(12, 10, -6);
        field_71438_f = new RenderGlobal(this);
        RenderManager.field_78727_a.field_78724_e = new TextureManager();
        RenderManager.field_78727_a.field_78734_h = field_71439_g;
        RenderManager.field_78727_a.skin = blocks.sprite("wool_colored_red");
        lightmap = GL11.glGenTextures();
    }

    public static void run(File jar, File gameDir) throws Exception {
        Minecraft mc = start(jar, gameDir, Side.CLIENT);
        // The game reads no commands from standard input; here its lines drive client commands,
        // world time, rain and quitting.
        LinkedBlockingQueue<String> input = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) input.add(in.nextLine());
            input.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        long start = System.nanoTime(), ticks = 0;
        while (!Display.isCloseRequested()) {
            String line = input.poll();
            if (line != null && !mc.command(line.trim())) break;
            double t = (System.nanoTime() - start) / 5e7;
            for (; ticks < (long) t; ticks++) mc.tick();
            while (Keyboard.next()) {
                if (!Keyboard.getEventKeyState()) continue;
                KeyBinding.func_74507_a(Keyboard.getEventKey());
                FMLCommonHandler.instance().bus().post(new InputEvent.KeyInputEvent());
            }
            mc.frame((float) (t - ticks));
            Display.update();
            Display.sync(60);
        }
        Display.destroy();
    }

    private boolean command(String line) {
        String[] w = line.split(" +");
        try {
            if (line.startsWith("/")) ClientCommandHandler.instance.func_71556_a(field_71439_g, line);
            else if (w[0].equals("time")) field_71441_e.time = Long.parseLong(w[1]);
            else if (w[0].equals("rain")) field_71441_e.rain = Math.max(0f, Math.min(1f, Float.parseFloat(w[1])));
            else if (!line.equals("quit")) System.out.println("Lines: /command, time N, rain R, quit");
        } catch (RuntimeException e) {
            System.out.println(e);
        }
        return !line.equals("quit");
    }

    public void tick() {
        field_71441_e.time++;
        // Only the END phase is posted here; the game also posts a ClientTickEvent with START
        // before its tick work.
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame, drawn as the game does: sky, camera, fog, lightmap, terrain, entities, water. */
    public void frame(float partial) {
        // Only the START render tick is posted here; the game also posts one with END after the
        // frame is drawn.
        FMLCommonHandler.instance().bus().post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partial));
        float day = (float) Math.cos(field_71441_e.func_72826_c(partial) * Math.PI * 2) * 2 + 0.5f;
        day = Math.max(0f, Math.min(1f, day)) * (1 - field_71441_e.rain * 0.3f);
        ByteBuffer sky = BufferUtils.createByteBuffer(16);
        sky.asFloatBuffer().put(new float[]{0.02f + 0.5f * day, 0.03f + 0.7f * day, 0.06f + 0.94f * day, 1});
        GL11.glViewport(0, 0, Display.getWidth(), Display.getHeight());
        GL11.glClearColor(sky.getFloat(0), sky.getFloat(4), sky.getFloat(8), 1);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        double f = 0.05 * Math.tan(Math.toRadians(35)), aspect = (double) Display.getWidth() / Display.getHeight();
        GL11.glFrustum(-f * aspect, f * aspect, -f, f, 0.05, 256);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glRotatef(30, 1, 0, 0);
        GL11.glRotatef(180, 0, 1, 0);
        GL11.glFogi(GL11.GL_FOG_MODE, GL11.GL_LINEAR);
        GL11.glFogf(GL11.GL_FOG_START, 48);
        GL11.glFogf(GL11.GL_FOG_END, 64);
        GL11.glFog(GL11.GL_FOG_COLOR, sky.asFloatBuffer());
        for (int cap : new int[]{GL11.GL_FOG, GL11.GL_DEPTH_TEST, GL11.GL_CULL_FACE, GL11.GL_ALPHA_TEST, GL11.GL_TEXTURE_2D}) {
            GL11.glEnable(cap);
        }
        GL11.glDepthFunc(GL11.GL_LEQUAL);
        GL11.glAlphaFunc(GL11.GL_GREATER, 0.1f);
        lightmap(day);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, blocks.glTexture);
        field_71438_f.func_72733_a(0, partial);
        RenderManager.field_78725_b = field_71451_h.field_70165_t;
        RenderManager.field_78726_c = field_71451_h.field_70163_u;
        RenderManager.field_78723_d = field_71451_h.field_70161_v;
        for (Entity e : field_71441_e.field_72996_f) RenderManager.field_78727_a.func_147937_a(e, partial);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glDepthMask(false);
        field_71438_f.func_72733_a(1, partial);
        GL11.glDepthMask(true);
        GL11.glDisable(GL11.GL_BLEND);
    }

    /** The 16x16 lightmap on unit 1 (block light across, sky light down), with the game's texture matrix. */
    private void lightmap(float day) {
        ByteBuffer map = BufferUtils.createByteBuffer(16 * 16 * 3);
        for (int sky = 0; sky < 16; sky++) {
            for (int block = 0; block < 16; block++) {
                float s = brightness(sky) * Math.max(0.2f, day), b = brightness(block);
                map.put((byte) Math.min(255, (s + b) * 255)).put((byte) Math.min(255, (s + b * 0.85f) * 255))
                        .put((byte) Math.min(255, (s + b * 0.6f) * 255));
            }
        }
        map.flip();
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, lightmap);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGB, 16, 16, 0, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, map);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glMatrixMode(GL11.GL_TEXTURE);
        GL11.glLoadIdentity();
        GL11.glScalef(1 / 256f, 1 / 256f, 1 / 256f);
        GL11.glTranslatef(8, 8, 8);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
    }

    private static float brightness(int level) {
        float f = 1 - level / 15f;
        return (1 - f) / (f * 3 + 1);
    }
}
