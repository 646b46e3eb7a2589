// Stand-in for Forge 47 (eventbus): only what the project and the host call. Not the real class.
package net.minecraftforge.eventbus.api;

public class Event {
}
