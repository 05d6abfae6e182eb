/*
 * Loads named packs of enchantments, potion effects and lore lines from config.yml into three
 * concurrent maps, and builds or decorates ItemStacks from them. On enable it writes sample
 * enchantment packs if config.yml is absent, registers the /ea command executor, then fills the
 * maps. Each read method clears its map first so it can run again after a config reload, and
 * readPotions and readLore write and save sample entries when their section is missing. Pack names
 * are stored lower-cased and looked up lower-cased, so names are case-insensitive. Helpers given
 * an unknown pack name return the item without that pack applied.
 */
package com.ralvivia.enchantanything;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class EnchantAnything extends JavaPlugin {
	/**
	 * Assigned in onEnable and used by every read method and createConfig, so none of them may run
	 * before onEnable sets it.
	 */
	public FileConfiguration config;
	//All the packages, and enchantments associated with it
	public ConcurrentHashMap<String, HashMap<Enchantment, Integer>> enchantmentPacks = new ConcurrentHashMap<String, HashMap<Enchantment, Integer>>();
	/**
	 * Maps a lower-cased potion pack name to the effects parsed from it; read by the
	 * addPotionEffects overloads.
	 */
	public ConcurrentHashMap<String, LinkedList<PotionEffect>> potionPacks = new ConcurrentHashMap<String, LinkedList<PotionEffect>>();
	//Strings of lore associated with it
	public ConcurrentHashMap<String, LinkedList<String>> lorelines = new ConcurrentHashMap<String, LinkedList<String>>();
	
	@Override
	public void onEnable() {
		config = this.getConfig(); //Get config
		// Checks the file on disk, not the loaded configuration, so samples are written only on a
		// first run with no config.yml.
		File configfile = new File(getDataFolder().toString()+"/config.yml"); //Check config.yml on server
		if (!configfile.exists()) {
			// Writes only the enchantment sample packs; potion and lore samples come later from
			// readPotions and readLore when their sections are missing.
			createConfig();
		}
		EnchantCommands commands = new EnchantCommands(this);
		//Set commands
		try {
			// getCommand returns null when "ea" is not registered to this plugin, so setExecutor
			// throws the NullPointerException caught below and loading still continues.
			PluginCommand command = getCommand("ea");
			command.setExecutor(commands);
		} catch (NullPointerException e){
			System.out.println("[EnchantAnything] Another plugin is using /ea");
		}
		// Must follow the config assignment above, since all three read methods read from config.
		readEnchantments();
		readPotions();
		readLore();
	}
	
	@Override
	public void onDisable() {
		getLogger().info("Watch those enchantments fade in the wind...");
	}

	//Used to setup enchantments
	void readEnchantments() {
		//Clear, because the config could be reloaded
		enchantmentPacks.clear();
		//Start to read config
		//If there are no packages found, csection will be null
		ConfigurationSection csection = config.getConfigurationSection("packages");
		// With no "packages" section the map stays empty; unlike potions and lore, no sample is
		// written here.
		if(csection != null){
			//Get the keys(package names)
			Map<String, Object> groupsMap = csection.getValues(false);
			// getValues(false) gives only the direct children, so these keys are package names,
			// not nested paths.
			Set<String> packagenames = groupsMap.keySet();
			for (String sname : packagenames) {
				//Get each sections
				ConfigurationSection enchantssection = csection.getConfigurationSection(sname);
				//Get its keys(The enchantment names)
				Map<String, Object> enchantMap = enchantssection.getValues(false);
				Set<String> enchantNames = enchantMap.keySet();
				//Make a hashmap for enchants of the specified package
				HashMap<Enchantment, Integer> enchants = new HashMap<Enchantment, Integer>();
				for (String enchantname : enchantNames) {
					//Get enchantment from its string name
					Enchantment tempenchant = Enchantment.getByName(enchantname.toUpperCase());
					// Unknown names are logged and skipped, but the package is still stored,
					// possibly empty.
					if (tempenchant != null){
						try {//Get the number(enchant level for the specified enchant
							// Reads the value as a string and parses it, so "8" gives level 8; a
							// non-numeric or missing value throws and is caught below, dropping
							// only that enchantment.
							enchants.put(tempenchant, new Integer(config.getString("packages."+sname+"."+enchantname)));
						} catch (Exception e) {
							getLogger().warning("There was an error adding enchantment \""+enchantname+"\" in the package \""+sname+"\" Make sure it's an acutal number.");
						}
					} else {
						getLogger().warning("There is no enchantment with the name \""+enchantname+"\". Please check the list again.");
					}
				}
				//This will replace previous maps with the same name, if found
				enchantmentPacks.put(sname.toLowerCase(), enchants);
			}
		}
	}
	
	//As above
	void readPotions() {
		potionPacks.clear();
		ConfigurationSection csection = config.getConfigurationSection("potions");
		if(csection != null){
			Map<String, Object> groupsMap = csection.getValues(false);
			Set<String> potionnames = groupsMap.keySet();
			for (String potionname : potionnames) {
				ConfigurationSection potioneffectssection = csection.getConfigurationSection(potionname);
				Map<String, Object> potioneffectMap = potioneffectssection.getValues(false);
				Set<String> potioneffectnames = potioneffectMap.keySet();
				LinkedList<PotionEffect> potioneffectlist = new LinkedList<PotionEffect>();
				for (String potioneffect : potioneffectnames) {
					// Unlike enchantments, effect names are looked up exactly as written, with no
					// upper-casing.
					PotionEffectType type = PotionEffectType.getByName(potioneffect);
					if (type != null){
						// A missing duration reads as 0; a missing amplifier defaults to 1 and a
						// missing ambient flag to true.
						int duration = potioneffectssection.getInt(potioneffect+".duration");
						int amplifier = potioneffectssection.getInt(potioneffect+".amplifier", 1);
						boolean ambient = potioneffectssection.getBoolean(potioneffect+".ambient", true);
						potioneffectlist.add(new PotionEffect(type, duration, amplifier,ambient));
					} else {
						getLogger().warning("There is no potion effect with the name \""+potioneffect+"\". Please check the list again.");
					}
				}
				potionPacks.put(potionname.toLowerCase(), potioneffectlist);
			}
		} else {
			// Writes the sample both to config and straight into the map, so the map matches the
			// saved file without a second read.
			LinkedList<PotionEffect> potioneffectlist = new LinkedList<PotionEffect>();
			String type = PotionEffectType.REGENERATION.getName();
			config.set("potions."+"samplepotion."+type+".duration", 500);
			config.set("potions."+"samplepotion."+type+".amplifier", 4);
			config.set("potions."+"samplepotion."+type+".ambient", true);
			potioneffectlist.add(new PotionEffect(PotionEffectType.REGENERATION, 500, 4,true));
			type = PotionEffectType.NIGHT_VISION.getName();
			config.set("potions."+"samplepotion."+type+".duration", 500);
			config.set("potions."+"samplepotion."+type+".amplifier", 2);
			config.set("potions."+"samplepotion."+type+".ambient", false);
			potioneffectlist.add(new PotionEffect(PotionEffectType.NIGHT_VISION, 500, 2,false));
			saveConfig();
			potionPacks.put("samplepotion", potioneffectlist);
		}
	}

	//As above
	void readLore() {
		lorelines.clear();
		ConfigurationSection csection = config.getConfigurationSection("lore");
		if(csection != null){
			Map<String, Object> groupsMap = csection.getValues(false);
			Set<String> lorenames = groupsMap.keySet();
			for (String lorename : lorenames) {
				// Each lore key holds a list of strings rather than a subsection.
				List<String> lore = csection.getStringList(lorename);
				LinkedList<String> formattedlore = new LinkedList<String>();
				for (String l : lore) {
					// Turns & colour codes into Minecraft colour codes, so "&aHi" shows as green
					// "Hi".
					formattedlore.add(ChatColor.translateAlternateColorCodes('&', l));
				}
				lorelines.put(lorename.toLowerCase(), formattedlore);
			}
		} else {
			// The sample lines contain no & codes, so they are stored without translation.
			LinkedList<String> samplelore = new LinkedList<String>();
			samplelore.add("This is a sample lore.");
			samplelore.add("It can be over several lines,");
			samplelore.add("and added to any item given.");
			samplelore.add("Just add the option: -lore samplelore");
			config.set("lore.samplelore", samplelore);
			lorelines.put("samplelore", samplelore);
			LinkedList<String> varsamplelore = new LinkedList<String>();
			varsamplelore.add("Hi %player%, this is a sample showing variables.");
			varsamplelore.add("You can add dates in several different");
			varsamplelore.add("formats: %date% and %datemdy%");
			varsamplelore.add("as well as the time in 12: %time%");
			varsamplelore.add("and 24 hour formats: %time24%");
			varsamplelore.add("Want to know the timezone: %timezone%");
			varsamplelore.add("Custom variables can be added with -custom:");
			varsamplelore.add("%1% %2% %3% %4% %5%");
			config.set("lore.varsamplelore", varsamplelore);
			lorelines.put("varsamplelore", varsamplelore);
			saveConfig();
		}
	}
	
	//Parses and returns items with lore and optional variables
	public ItemStack addLore(ItemStack is,String lorename,OfflinePlayer player, String... args) {
		ItemMeta meta = is.getItemMeta();
		LinkedList<String> lore = lorelines.get(lorename.toLowerCase());
		LinkedList<String> processedlore = new LinkedList<String>();
		// Formats are built on each call and all use the current time in the JVM's default time
		// zone; at 14:05, %time% becomes "2:05 PM" and %time24% becomes "14:05".
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		DateFormat americandateFormat = new SimpleDateFormat("MM-dd-yyyy");
		DateFormat timeFormat = new SimpleDateFormat("h:mm a");
		DateFormat time24Format = new SimpleDateFormat("H:mm");
		DateFormat timezone = new SimpleDateFormat("z");
		Date date = new Date();
		String sdate = dateFormat.format(date);
		String americandate = americandateFormat.format(date);
		String time = timeFormat.format(date);
		String time24 = time24Format.format(date);
		String tzone = timezone.format(date);
		//Unknown lore name: leave the item unchanged
		if(lore == null) {
			return is;
		}
		// For a known lore name, the built-in placeholders are filled first, then the custom ones.
		for (String l : lore) {
			String plore = l.replace("%player%", player.getName())
							.replace("%date%", sdate)
							.replace("%datemdy%", americandate)
							.replace("%time%", time)
							.replace("%time24%", time24)
							.replace("%timezone%", tzone);
			// Custom values are numbered from 1: with args {"red", "blue"}, "%1% %2%" becomes "red
			// blue"; since built-ins are already replaced, an argument containing "%date%" stays
			// literal.
			for (int i = 0; i < args.length; i++) {
				plore = plore.replace("%"+(i+1)+"%", args[i]);
			}
			processedlore.add(plore);
		}
		// Replaces any lore the item already had; the edited meta only takes effect once written
		// back with setItemMeta.
		meta.setLore(processedlore);
		is.setItemMeta(meta);
		return is;
	}
	
	//Convenience method. Add a name and return an ItemStack.
	public ItemStack addName(ItemStack is, String name){
		// Same copy, edit, write-back pattern as addLore; the stack is changed in place and also
		// returned.
		ItemMeta meta = is.getItemMeta();
		meta.setDisplayName(name);
		is.setItemMeta(meta);
		return is;
	}
	
	//Deprecated overload using numeric item ids.
	@Deprecated
	public ItemStack addPotionEffects(int itemid,int damage,String potioneffectspackage) {
		// Builds a single item, with the damage cast to a short as its data value.
		ItemStack is = new ItemStack(itemid,1,(short) damage);
		LinkedList<PotionEffect> theeffects = potionPacks.get(potioneffectspackage.toLowerCase());
		if(theeffects != null){
			// Items whose meta is not PotionMeta are returned without effects; passing true to
			// addCustomEffect lets a pack entry overwrite an existing effect of the same type.
			if(is.getItemMeta() instanceof PotionMeta){
				PotionMeta meta = (PotionMeta) is.getItemMeta();
				for(PotionEffect effect : theeffects) {
					meta.addCustomEffect(effect, true);
				}
				is.setItemMeta(meta);
			}
		}
		return is;
	}
	
	//Things using materials are recommended.
	public ItemStack addPotionEffects(Material itemid,int damage,String potioneffectspackage) {
		// Same as the numeric overload above, but with the item given as a Material.
		ItemStack is = new ItemStack(itemid,1,(short) damage);
		LinkedList<PotionEffect> theeffects = potionPacks.get(potioneffectspackage.toLowerCase());
		if(theeffects != null){
			if(is.getItemMeta() instanceof PotionMeta){
				PotionMeta meta = (PotionMeta) is.getItemMeta();
				for(PotionEffect effect : theeffects) {
					meta.addCustomEffect(effect, true);
				}
				is.setItemMeta(meta);
			}
		}
		return is;
	}
	
	//Deprecated overload using numeric item ids.
	@Deprecated
	public ItemStack addPotionEffects(int itemid,String potioneffectspackage) {
		// Same as the damage overload, but the item keeps its default data value.
		ItemStack is = new ItemStack(itemid,1);
		LinkedList<PotionEffect> theeffects = potionPacks.get(potioneffectspackage.toLowerCase());
		if(theeffects != null){
			if(is.getItemMeta() instanceof PotionMeta){
				PotionMeta meta = (PotionMeta) is.getItemMeta();
				for(PotionEffect effect : theeffects) {
					meta.addCustomEffect(effect, true);
				}
				is.setItemMeta(meta);
			}
		}
		return is;
	}
	
	//Things using materials are recommended.
	public ItemStack addPotionEffects(Material itemid,String potioneffectspackage) {
		// Material form of the overload without a damage value.
		ItemStack is = new ItemStack(itemid,1);
		LinkedList<PotionEffect> theeffects = potionPacks.get(potioneffectspackage.toLowerCase());
		if(theeffects != null){
			if(is.getItemMeta() instanceof PotionMeta){
				PotionMeta meta = (PotionMeta) is.getItemMeta();
				for(PotionEffect effect : theeffects) {
					meta.addCustomEffect(effect, true);
				}
				is.setItemMeta(meta);
			}
		}
		return is;
	}
	
	//Deprecated overload using numeric item ids.
	@Deprecated
	public ItemStack enchantItem(int itemid,int damage,String packagename) {
		ItemStack is = new ItemStack(itemid,1,(short) damage);
		HashMap<Enchantment, Integer> theenchants = enchantmentPacks.get(packagename.toLowerCase());
		if(theenchants != null){
			// addUnsafeEnchantments skips level and item-type checks, so a pack can put, say,
			// DURABILITY 8 on any item.
			is.addUnsafeEnchantments(theenchants);
		}
		return is;
	}
	
	//Things using materials are recommended.
	public ItemStack enchantItem(Material itemid,int damage,String packagename) {
		// Material form of the damage overload above.
		ItemStack is = new ItemStack(itemid,1,(short) damage);
		HashMap<Enchantment, Integer> theenchants = enchantmentPacks.get(packagename.toLowerCase());
		if(theenchants != null){
			is.addUnsafeEnchantments(theenchants);
		}
		return is;
	}
	
	//Deprecated overload using numeric item ids.
	@Deprecated
	public ItemStack enchantItem(int itemid,String packagename) {
		// Numeric-id form with no damage value; an unknown package name yields a plain item.
		ItemStack is = new ItemStack(itemid,1);
		HashMap<Enchantment, Integer> theenchants = enchantmentPacks.get(packagename.toLowerCase());
		if(theenchants != null){
			is.addUnsafeEnchantments(theenchants);
		}
		return is;
	}
	
	//Things using materials are recommended.
	public ItemStack enchantItem(Material itemid, String packagename) {
		// Material form without a damage value.
		ItemStack is = new ItemStack(itemid,1);
		HashMap<Enchantment, Integer> theenchants = enchantmentPacks.get(packagename.toLowerCase());
		if(theenchants != null){
			is.addUnsafeEnchantments(theenchants);
		}
		return is;
	}
	
	//Creates a sample config for all of this.
	public void createConfig(){
		// Written in lower case on purpose; readEnchantments upper-cases names, so this still
		// resolves.
		config.set("packages.samplepackage.silk_touch", 1);
		config.set("packages.samplepackage.DURABILITY", 8);
		// A second pack shows that the same enchantment, DURABILITY, may appear in several packs
		// with its own level in each.
		config.set("packages.samplepackage2.LOOT_BONUS_MOBS", 2);
		config.set("packages.samplepackage2.DURABILITY", 8);
		saveConfig();
	}
}
