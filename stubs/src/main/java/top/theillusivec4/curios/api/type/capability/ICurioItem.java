// Stand-in for Curios' top.theillusivec4.curios.api.type.capability.ICurioItem: an item worn in a curio slot.
package top.theillusivec4.curios.api.type.capability;

public interface ICurioItem {}
