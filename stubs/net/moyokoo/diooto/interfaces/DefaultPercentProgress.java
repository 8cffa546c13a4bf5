// Stand-in for the Diooto image viewer (net.moyokoo.diooto), which no registry serves: only the members this app
// calls. The plain viewer of this stand-in draws no progress, so this only has to exist.
package net.moyokoo.diooto.interfaces;

public class DefaultPercentProgress {
}
