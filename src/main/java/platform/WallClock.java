package platform;

// The runtimes' time source: readers take System.currentTimeMillis().
public final class WallClock {
}
