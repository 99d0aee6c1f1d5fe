// Stand-in for Curios' top.theillusivec4.curios.api.type.capability.ICuriosItemHandler: an entity's curio slots.
package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import java.util.Map;

import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();

    /**
     * Curios declares this with varargs identifiers; here one.
     */
    List<SlotResult> findCurios(String identifier);
}
