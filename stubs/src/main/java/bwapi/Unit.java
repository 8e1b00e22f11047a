// Stand-in for JBWAPI's bwapi.Unit: one unit of the plain stand-in game. There is one object per unit
// for the whole game. Orders act as README.md says: straight moves, no damage, no pathing.
package bwapi;

import java.util.ArrayList;
import java.util.List;

public class Unit {
    final Game game;
    final int id;
    final UnitType type;
    final Player player;
    /** The centre, in pixels. */
    double x;
    double y;
    boolean completed;
    int buildLeft;

    /** move, attack, patrol, rightClick, gather or load; null when idle. */
    String order;
    Unit target;
    Position targetPosition;
    /** The last accepted order and argument, so that a repeat of it is not printed again. */
    String lastOrder;

    UnitType training;
    int trainLeft;
    UpgradeType upgrade = UpgradeType.None;
    int upgradeLeft;
    /** A carrier's interceptors or a reaver's scarabs. */
    int children;
    int gatherFrames;

    Unit transport;
    final List<Unit> loaded = new ArrayList<>();
    boolean moved;
    boolean visible;

    Unit(Game game, int id, UnitType type, Player player, double x, double y, boolean completed) {
        this.game = game;
        this.id = id;
        this.type = type;
        this.player = player;
        this.x = x;
        this.y = y;
        this.completed = completed;
        this.buildLeft = completed ? 0 : type.buildTime;
    }

    @Override
    public String toString() {
        return type + "#" + id;
    }

    public UnitType getType() {
        return type;
    }

    public Player getPlayer() {
        return player;
    }

    public Position getPosition() {
        return new Position((int) Math.round(x), (int) Math.round(y));
    }

    public TilePosition getTilePosition() {
        return new TilePosition((getPosition().x - type.tileWidth * 16) / 32, (getPosition().y - type.tileHeight * 16) / 32);
    }

    public int getDistance(Position p) {
        return (int) Math.round(Math.hypot(x - p.x, y - p.y));
    }

    public int getHitPoints() {
        // Always the type's maximum, since no damage is dealt in this stub, whereas BWAPI gives
        // the unit's current hit points.
        return type.maxHitPoints;
    }

    public int getShields() {
        // Likewise always the type's maximum shields, not the current ones as in BWAPI.
        return type.maxShields;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isBeingConstructed() {
        return !completed;
    }

    public boolean isFlying() {
        return type.isFlyer();
    }

    public boolean isTraining() {
        return training != null;
    }

    public boolean isIdle() {
        return order == null && training == null && upgrade == UpgradeType.None;
    }

    public boolean isMoving() {
        return moved;
    }

    public boolean isLoaded() {
        return transport != null;
    }

    /**
     * This and the next two always give false, since no combat runs in this stub, whereas in BWAPI
     * they follow the unit's actual attack.
     */
    public boolean isAttacking() {
        return false;
    }

    public boolean isStartingAttack() {
        return false;
    }

    public boolean isAttackFrame() {
        return false;
    }

    public boolean isSelected() {
        // Always false, whereas BWAPI reports whether the user has the unit selected.
        return false;
    }

    public Unit getTarget() {
        return target;
    }

    public UpgradeType getUpgrade() {
        return upgrade;
    }

    public int getInterceptorCount() {
        return type == UnitType.Protoss_Carrier ? children : 0;
    }

    public List<Unit> getLoadedUnits() {
        return new ArrayList<>(loaded);
    }

    public boolean canAttack() {
        return type.canAttack();
    }

    public boolean canAttack(Unit other) {
        return type == UnitType.Protoss_Carrier || weaponAgainst(other).damage > 0;
    }

    WeaponType weaponAgainst(Unit other) {
        if (type == UnitType.Protoss_Carrier) return UnitType.Protoss_Interceptor.groundWeapon;
        return other.isFlying() ? type.airWeapon : type.groundWeapon;
    }

    // Orders. Each is printed when accepted, unless it only repeats the unit's last order.

    private boolean order(String name, Unit target, Position targetPosition) {
        String text = name + (target != null ? " " + target : "") + (targetPosition != null ? " " + targetPosition : "");
        if (!text.equals(lastOrder)) {
            game.print(this + " " + text);
        }
        lastOrder = text;
        order = name.equals("stop") ? null : name;
        this.target = target;
        this.targetPosition = targetPosition;
        return true;
    }

    public boolean stop() {
        return order("stop", null, null);
    }

    public boolean move(Position p) {
        return p != null && order("move", null, p);
    }

    public boolean attack(Position p) {
        return p != null && order("attack", null, p);
    }

    public boolean attack(Unit u) {
        return u != null && order("attack", u, null);
    }

    public boolean patrol(Position p) {
        return p != null && order("patrol", null, p);
    }

    public boolean rightClick(Unit u) {
        return u != null && order("rightClick", u, null);
    }

    public boolean gather(Unit u) {
        if (u == null || !type.isWorker() || !(u.type.isMineralField() || u.type == UnitType.Protoss_Assimilator)) return false;
        gatherFrames = 0;
        return order("gather", u, null);
    }

    public boolean load(Unit u) {
        return u != null && u != this && u.transport == null && order("load", u, null);
    }

    public boolean unload(Unit u) {
        if (!loaded.remove(u)) return false;
        u.transport = null;
        // Puts the unit down at once at the transport's centre, whereas in the game unloading
        // takes time and needs free ground.
        u.x = x;
        u.y = y;
        game.changed();
        game.print(this + " unload " + u);
        return true;
    }

    public boolean canTrain(UnitType t) {
        if (t == null || !completed || isTraining() || t.whatBuilds() != type || !player.hasComplete(t.requiredBuilding())) return false;
        if (t == UnitType.Protoss_Interceptor && children >= (player.getUpgradeLevel(UpgradeType.Carrier_Capacity) > 0 ? 8 : 4)) return false;
        if (t == UnitType.Protoss_Scarab && children >= 5) return false;
        return player.canPay(t.mineralPrice, t.gasPrice, t.supplyRequired);
    }

    public boolean train(UnitType t) {
        if (!canTrain(t)) return false;
        player.pay(t.mineralPrice, t.gasPrice);
        training = t;
        trainLeft = t.buildTime;
        game.print(this + " train " + t);
        if (t != UnitType.Protoss_Interceptor && t != UnitType.Protoss_Scarab) {
            game.create(t, player, x, y + type.height / 2.0 + t.height / 2.0, false);
        }
        return true;
    }

    public boolean build(UnitType t, TilePosition tile) {
        if (t == null || tile == null || !completed || !type.isWorker() || !t.isBuilding() || t.whatBuilds() != type
                || !player.hasComplete(t.requiredBuilding()) || !player.canPay(t.mineralPrice, t.gasPrice, 0)) return false;
        Unit geyser = null;
        for (Unit u : game.units) {
            if (u.type == UnitType.Resource_Vespene_Geyser && u.getTilePosition().equals(tile)) geyser = u;
        }
        if ((t == UnitType.Protoss_Assimilator) != (geyser != null)) return false;
        for (int tx = tile.x; tx < tile.x + t.tileWidth; tx++) {
            for (int ty = tile.y; ty < tile.y + t.tileHeight; ty++) {
                if (!game.isBuildable(tx, ty) || game.occupant(tx, ty, this, geyser) != null) return false;
            }
        }
        boolean needsPower = t != UnitType.Protoss_Nexus && t != UnitType.Protoss_Pylon && t != UnitType.Protoss_Assimilator;
        if (needsPower && !game.hasPower(new TilePosition(tile.x + t.tileWidth / 2, tile.y + t.tileHeight / 2))) return false;
        // The building is paid for and placed at once, with no walk to the site, whereas in the
        // game the worker first travels there and the cost is taken when it places the building.
        player.pay(t.mineralPrice, t.gasPrice);
        game.print(this + " build " + t + " " + tile);
        game.create(t, player, tile.x * 32 + t.tileWidth * 16, tile.y * 32 + t.tileHeight * 16, false);
        order = null;
        target = null;
        lastOrder = null;
        return true;
    }

    public boolean canUpgrade(UpgradeType u) {
        return u != null && completed && type == u.whatUpgrades && training == null && upgrade == UpgradeType.None
                && player.getUpgradeLevel(u) < u.maxRepeats && player.canPay(u.mineralPrice, u.gasPrice, 0)
                && game.units.stream().noneMatch(other -> other.player == player && other.upgrade == u);
    }

    public boolean upgrade(UpgradeType u) {
        if (!canUpgrade(u)) return false;
        player.pay(u.mineralPrice, u.gasPrice);
        upgrade = u;
        upgradeLeft = u.upgradeTime;
        game.print(this + " upgrade " + u);
        return true;
    }

    /** One frame of the world for this unit: construction, production, research, movement, income. */
    void advance() {
        moved = false;
        if (!completed) {
            if (--buildLeft > 0) return;
            completed = true;
            game.fire("complete", this);
        }
        if (training != null && --trainLeft <= 0) {
            if (training == UnitType.Protoss_Interceptor || training == UnitType.Protoss_Scarab) children++;
            training = null;
        }
        if (upgrade != UpgradeType.None && --upgradeLeft <= 0) {
            player.upgrades.merge(upgrade, 1, Integer::sum);
            upgrade = UpgradeType.None;
        }
        if (transport != null) {
            x = transport.x;
            y = transport.y;
            return;
        }
        if (order == null) return;
        if (target != null && !game.units.contains(target)) {
            order = null;
            target = null;
            return;
        }
        switch (order) {
            case "gather":
                // Income arrives as 8 every 150 frames with no trips to a depot, whereas in the
                // game workers carry each load back to a depot.
                if (++gatherFrames % 150 == 0) {
                    if (target.type == UnitType.Protoss_Assimilator) player.gas += 8;
                    else player.minerals += 8;
                }
                break;
            case "load":
                if (moveToward(target.x, target.y, 32)) {
                    target.transport = this;
                    target.order = null;
                    loaded.add(target);
                    game.changed();
                    order = null;
                }
                break;
            case "attack":
            case "rightClick":
                if (target != null) {
                    moveToward(target.x, target.y, weaponAgainst(target).range);
                    break;
                }
            default:
                if (moveToward(targetPosition.x, targetPosition.y, 0)) order = null;
        }
    }

    /** Goes straight toward the point at the type's speed; true once within range of it. */
    private boolean moveToward(double tx, double ty, double range) {
        double distance = Math.hypot(tx - x, ty - y);
        if (distance <= range) return true;
        double step = Math.min(type.topSpeed, distance - range);
        if (step <= 0) return false;
        x += (tx - x) * step / distance;
        y += (ty - y) * step / distance;
        moved = true;
        game.changed();
        return distance - step <= range;
    }
}
