package net.minecraft.client.renderer.texture;

/** Host stand-in: the game's texture manager; the stand-in keeps no textures in it. */
public class TextureManager {}
