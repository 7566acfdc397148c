/*
 * A 2D point with mutable coordinates, plus arithmetic operators for Int and Float points; mixing
 * Int with Float gives a Float point.
 */
package com.obvemex.ui.game.board

data class Point<T : Number>(var x: T, var y: T) {
    /**
     * Runs fn on both coordinates, e.g. Point(1.6f, 2.4f).applyFn { it.roundToInt() } gives
     * Point(2, 2). Java sees it as map.
     */
    @JvmName("map")
    fun <R : Number> applyFn(fn: (T) -> R): Point<R> = Point(fn(x), fn(y))
}

/**
 * Each operator has its own JvmName because Point<Int> and Point<Float> erase to the same JVM
 * type, so the overloads would otherwise clash.
 */
@JvmName("FloatPlusPointWithFloat")
operator fun Point<Float>.plus(p: Point<Float>): Point<Float> {
    return Point(this.x + p.x, this.y + p.y)
}

@JvmName("FloatMinusPointWithFloat")
operator fun Point<Float>.minus(p: Point<Float>): Point<Float> {
    return Point(this.x - p.x, this.y - p.y)
}

@JvmName("FloatTimesPointWithFloat")
operator fun Point<Float>.times(p: Float): Point<Float> {
    return Point(this.x * p, this.y * p)
}

@JvmName("FloatDivPointWithFloat")
operator fun Point<Float>.div(p: Float): Point<Float> {
    return Point(this.x / p, this.y / p)
}

@JvmName("IntPlusPointWithInt")
operator fun Point<Int>.plus(p: Point<Int>): Point<Int> {
    return Point(this.x + p.x, this.y + p.y)
}

@JvmName("IntMinusPointWithInt")
operator fun Point<Int>.minus(p: Point<Int>): Point<Int> {
    return Point(this.x - p.x, this.y - p.y)
}

/**
 * Int coordinates widen to Float before multiplying, so Point(3, 4) * 0.5f gives Point(1.5f, 2f).
 */
@JvmName("IntTimesPointWithFloat")
operator fun Point<Int>.times(p: Float): Point<Float> {
    return Point(this.x * p, this.y * p)
}

/**
 * The divisor is a Float, so the division does not truncate: Point(3, 4) / 2f gives Point(1.5f,
 * 2f).
 */
@JvmName("IntDivPointWithFloat")
operator fun Point<Int>.div(p: Float): Point<Float> {
    return Point(this.x / p, this.y / p)
}

@JvmName("IntPlusPointWithFloat")
operator fun Point<Int>.plus(p: Point<Float>): Point<Float> {
    return Point(this.x + p.x, this.y + p.y)
}
