/*
 * Holds the processor count the runtime reports, read once at class initialisation.
 */
package unnamed;

public abstract class CpuInfo {

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

}
