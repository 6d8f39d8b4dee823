// Stand-in for Luban's image compression (the one served fork has other listener signatures).
package top.zibin.luban;

public interface CompressionPredicate {

    /**
     * Whether the image at path is to be compressed.
     */
    boolean apply(String path);
}
