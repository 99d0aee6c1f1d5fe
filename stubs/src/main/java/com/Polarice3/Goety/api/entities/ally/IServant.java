// Stand-in for Goety's com.Polarice3.Goety.api.entities.ally.IServant: a servant's orders.
package com.Polarice3.Goety.api.entities.ally;

public interface IServant {
    void setFollowing();

    void setStaying();

    void setWandering();

    void setGuarding();

    /** "following", "staying", "wandering" or "guarding". */
    String getServantState();
}
