// Stand-in for packet tweaker's PacketContext: the client a packet goes to; the stand-in has no clients.
package xyz.nucleoid.packettweaker;

public final class PacketContext {
}
