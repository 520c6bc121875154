package cn.welrefen.tuohong.rx

class RxEvents {
    // The customer signed out.
    class Logout

    // The cart changed; cart views reload it.
    class UpdateCart

    // The shown product changed; its detail reloads.
    class ProductDetals
}
