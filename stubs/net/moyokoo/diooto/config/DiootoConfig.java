// Stand-in for the Diooto image viewer (net.moyokoo.diooto), which no registry serves: only the members this app calls.
package net.moyokoo.diooto.config;

public class DiootoConfig {
    public static final int PHOTO = 1;
}
