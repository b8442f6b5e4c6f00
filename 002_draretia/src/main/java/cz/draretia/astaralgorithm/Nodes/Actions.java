package cz.draretia.astaralgorithm.Nodes;

/**
 *
 * Jedná se o možný krok ze současného stavu. Pohodlně tedy vybírám pouze možné akce.
 */
public enum Actions
{
    LEFT, RIGHT, TOP, BOTTOM
}
