/*
 * Builds fixed in-memory sample records for lists, detail screens, home info and employees, with
 * no network or storage involved. Most builders loop ten times. Each pass creates a fresh item,
 * derives its id and text from the loop index and appends it to the list held by a new container,
 * so every call returns an independent object. Builders taking a WhichInfo fill text only for the
 * categories they handle and leave other categories at the item's defaults. The parameterless
 * vehicle-type builder instead depends on app-variant checks and may return an empty list.
 */
package selnevik.vms.util

import selnevik.vms.structs.CampaignItem
import selnevik.vms.structs.CampaignListData
import selnevik.vms.structs.EmployeeItem
import selnevik.vms.structs.EmployeeListData
import selnevik.vms.structs.HomeInfoDataModel
import selnevik.vms.structs.VehicleTypeData
import selnevik.vms.structs.VehicleTypeDataList

/**
 * Returns ten campaigns numbered 1 to 10. Each name repeats its title phrase four times with a
 * trailing space, so item 2 reads "Sample Title 2 Sample Title 2 Sample Title 2 Sample Title 2 ".
 */
public fun getCampaignSampleData(): CampaignListData {
    var localList = CampaignListData()

    for (i in 1..10) {
        var data: CampaignItem = CampaignItem()
        data.cName = "Sample Title " + i + " Sample Title " + i + " Sample Title " + i + " Sample Title " + i + " "
        data.cDesc = "Sample Desc " + i
        data.cUrl = "https://www.google.com"
        data.senderName = "Store Name " + i
        data.image = "https://cdn.sample.example/products/Thumbs/19604/72400be3-74bb-4872-8553-fbfe0bc6c1eb.jpg?Expires=2134458452&Signature=SIGNATURE_PLACEHOLDER&Key-Pair-Id=KEY_PAIR_ID_PLACEHOLDER"
        data.startDate = "2018-06-22 00:00:00"
        localList.listData.add(data)
    }

    return localList
}

public fun getSampleData(whichInfo: WhichInfo = WhichInfo.BRANDS):VehicleTypeDataList {
    var localList = VehicleTypeDataList()

    // Ids run 1 to 10 while the text suffix runs 0 to 9, so the item with typeId 3 reads "Brand
    // First 2". STORES falls into the empty branch, leaving typeText and description at the
    // VehicleTypeData defaults.
    for (i in 0..9) {
        var data: VehicleTypeData = VehicleTypeData()
        data.typeId = i + 1
        when (whichInfo) {
            WhichInfo.BRANDS -> {
                data.typeText = "Brand First " + i
                data.description = "Brand Desc " + i
            }
            WhichInfo.SERVICES -> {
                data.typeText = "Services " + i
                data.description = "Services Desc " + i
            }
            else -> {}
        }
        localList.list.add(data)
    }

    return localList
}


/**
 * Returns one detail record whose typeId is the given identityId. For STORES no field is set, so
 * the id is ignored and the item keeps its default values. identityId comes after a defaulted
 * parameter, so a caller that keeps the default category must pass it by name.
 */
public fun getBrandInfoSampleData(whichInfo: WhichInfo =  WhichInfo.BRANDS, identityId: Int):VehicleTypeData {
    var data: VehicleTypeData = VehicleTypeData()

    when (whichInfo) {
        WhichInfo.BRANDS -> {
            data.typeId = identityId
            data.typeText = "Volvo Trucks"
            data.description = "Volvo Trucks Desc Volvo Trucks DescVolvo Trucks DescVolvo Trucks DescVolvo Trucks DescVolvo Trucks DescVolvo Trucks DescVolvo Trucks DescVolvo Trucks DescVolvo Trucks DescVolvo Trucks DescVolvo Trucks DescVolvo Trucks DescVolvo Trucks DescVolvo Trucks DescVolvo Trucks DescVolvo Trucks Desc"
            data.contact = "0400000000"
            data.followStatus = 0
        }
        WhichInfo.SERVICES -> {
            data.typeId = identityId
            data.typeText = "Cursussen Code 95"
            data.description = "Cursussen Code 95 Desc Cursussen Code 95 Desc Cursussen Code 95 Desc Cursussen Code 95 Desc " +
                    "Cursussen Code 95 Desc Cursussen Code 95 Desc Cursussen Code 95 Desc Cursussen Code 95 Desc Cursussen Code 95 Desc Cursussen Code 95 Desc Cursussen Code 95 Desc"
            data.contact = "0400000000"
            data.followStatus = 0
            data.link = "https://www.google.com"
        }
        else -> {}
    }

    return data
}

/**
 * Only BRANDS fills text and link; other categories give ten items that carry only ids 1 to 10.
 * This overload is chosen only when a WhichInfo argument is passed, because a call with no
 * arguments resolves to the parameterless version below.
 */
public fun getVehicleSampleData(whichInfo: WhichInfo = WhichInfo.BRANDS):VehicleTypeDataList {
    var localList = VehicleTypeDataList()


    for (i in 0..9) {
        var data: VehicleTypeData = VehicleTypeData()
        data.typeId = i + 1
        when (whichInfo) {
            WhichInfo.BRANDS -> {
                data.typeText = "Brand Vehicle " + i
                data.description = "Brand Vehicle Desc " + i
                data.link = "https://www.google.com";
            }
            else -> {}
        }
        localList.list.add(data)
    }

    return localList
}

public fun getInboxSettingsSampleData(whichInfo: WhichInfo = WhichInfo.STORES):VehicleTypeDataList {
    var localList = VehicleTypeDataList()

    for (i in 0..9) {
        var data: VehicleTypeData = VehicleTypeData()
        data.typeId = i + 1
        // Unlike the other category builders, this when covers every category, so every item gets
        // text.
        when (whichInfo) {
            WhichInfo.STORES -> {
                data.typeText = "Store First " + i
                data.description = "Store Desc " + i
            }
            WhichInfo.BRANDS -> {
                data.typeText = "Brand First " + i
                data.description = "Brand Desc " + i
            }
            WhichInfo.SERVICES -> {
                data.typeText = "Services " + i
                data.description = "Services Desc " + i
            }
        }
        // Even indices are followed. Odd indices are unfollowed, and those among them not
        // divisible by 3 are locked, but only for STORES: i = 1, 5 and 7 become locked, while i =
        // 3 and 9 do not. isLockedStore is never set for even indices or for other categories.
        if (i % 2 == 0) {
            data.followStatus = 1
        } else {
            data.followStatus = 0
            if (i % 3 != 0 && whichInfo == WhichInfo.STORES) {
                data.isLockedStore = 1
            }
        }
        localList.list.add(data)
    }
    return localList
}

/**
 * All sixteen arguments are positional, so their order must match the HomeInfoDataModel
 * constructor. The empty strings and the 0 fill slots that have no sample value.
 */
public fun getHomeDataSample():HomeInfoDataModel {
    return HomeInfoDataModel("COMPANY NAME HERE", "PROFILE NAME HERE", "", "PROFILE STORE NAME HERE", "STORE CITY", "+610000000",
            0, "", "", "+91", "7000000001",
            "", "SERVICE MANAGER NAME HERE", "vms@sample.example", "+91", "8000000002")
}

/**
 * Uses the same id and text pattern as the STORES case of the inbox builder, but sets no follow or
 * lock flags.
 */
public fun getStoreSampleData():VehicleTypeDataList {
    var localList = VehicleTypeDataList()

    for (i in 0..9) {
        var data: VehicleTypeData = VehicleTypeData()
        data.typeId = i + 1
        data.typeText = "Store First " + i
        data.description = "Store Desc " + i
        localList.list.add(data)
    }
    return localList
}

public fun getDepartmentSampleData():VehicleTypeDataList {
    var localList = VehicleTypeDataList()

    for (i in 0..9) {
        var data: VehicleTypeData = VehicleTypeData()
        data.typeId = i + 1
        data.typeText = "Dept First " + i
        data.description = "Dept Desc " + i
        localList.list.add(data)
    }
    return localList
}

/**
 * Picks the vehicle-type list by app variant, checking the mobility flag before the trucks flag;
 * if neither matches, the list comes back empty. It fills the list through addType and the
 * two-argument constructor rather than by setting fields.
 */
public fun getVehicleSampleData():VehicleTypeDataList {
    var localList = VehicleTypeDataList()
    if (AppBasedFunctions.isTBMobilityApp()) {
        localList.addType(VehicleTypeData(1, "Car Type 1"))
        localList.addType(VehicleTypeData(2, "Car Type 2"))
        localList.addType(VehicleTypeData(3, "Car Type 3"))
        localList.addType(VehicleTypeData(4, "Car Type 4"))
        localList.addType(VehicleTypeData(5, "Car Type 5"))
    } else if (AppBasedFunctions.isTBTrucksApp()) {
        localList.addType(VehicleTypeData(1, "Truck Type 1"))
        localList.addType(VehicleTypeData(2, "Truck Type 2"))
        localList.addType(VehicleTypeData(3, "Truck Type 3"))
        localList.addType(VehicleTypeData(4, "Truck Type 4"))
        localList.addType(VehicleTypeData(5, "Truck Type 5"))
    }
    return localList
}

/**
 * Gender alternates: 1 for even indices, 0 for odd. dob is the index followed by the index plus
 * one as text, so i = 3 gives "34" and i = 9 gives "910".
 */
public fun getEmployeeSampleData():EmployeeListData {
    var localList = EmployeeListData()

    for (i in 0..9) {
        var data: EmployeeItem = EmployeeItem()
        data.empId = i + 1
        data.firstname = "First " + i
        data.lastname = "Last"
        data.gender =  if(i%2==0) 1 else 0
        data.dob = i.toString()+(i+1).toString()
        localList.listData.add(data)
    }
    return localList
}
