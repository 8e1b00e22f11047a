/*
 * Snapshot of an enemy unit's type, position, health, shields and range, refreshed each time
 * update is called so the values persist after the unit leaves sight.
 */
import bwapi.Position;
import bwapi.Unit;
import bwapi.UnitType;

public class EnemyUnit {

  public UnitType type;
  public Position position;
  public Unit unit;

  public int health;
  public int shields;
  public int maxShields;
  public int maxHealth;

  public int maxRange;

  public EnemyUnit(Unit unit){
    update(unit);
  }

  public void update(Unit unit){
    this.unit = unit;
    this.position = unit.getPosition();
    this.type = unit.getType();
    this.health = unit.getHitPoints();
    this.shields = unit.getShields();
    this.maxShields = unit.getType().maxShields();
    this.maxHealth = unit.getType().maxHitPoints();

    if(type == UnitType.Terran_Bunker){
      //fixed bunker range of 4 tiles
      maxRange = 4 * 32;
    }
    else {
      // Player weapon ranges include that player's upgrades; the larger of the ground and air
      // ranges is kept as maxRange.
      int groundWeaponRange = unit.getPlayer().weaponMaxRange(unit.getType().groundWeapon());
      int airWeaponRange = unit.getPlayer().weaponMaxRange(unit.getType().airWeapon());

      maxRange = groundWeaponRange > airWeaponRange ? groundWeaponRange : airWeaponRange;
    }
  }

}
