// Stand-in for Curios' top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler: the slots of one type.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();
}
